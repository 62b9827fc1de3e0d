/*
 * Holds a one-byte status and 2-byte flags, with no encode or decode logic.
 */
package com.quararex.tt.packet;

public class PresenceEntry {
	
	public byte status;
	public short flags;
	
}
