/*
 * Plain message data holder; getTimestamp returns the public timestamp field.
 */
package com.quararex.tt.dataprovider;

public class MessageRecord
{
	public long id;
	public long timestamp;
	public String content;
	public byte type;
	public byte flag;
	public int count;
	public int status;
	
	public long getTimestamp()
    {
        return timestamp;
    }
}
