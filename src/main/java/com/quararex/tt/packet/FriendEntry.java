/*
 * Fields of one friend entry, 12 bytes on the wire (8+1+1+2).
 */
package com.quararex.tt.packet;

public class FriendEntry {
    public long userId;
    public short entryType;
    public byte entryOption;
    public short entryVersion;
    
    public static int getEntrySize()
    {
    	return 12;
    }
}
