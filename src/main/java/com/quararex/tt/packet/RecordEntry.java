/*
 * Holds one record's id, type, level and text, with no encode or decode logic.
 */
package com.quararex.tt.packet;

public class RecordEntry {
	
	public long recordId;
	public byte recordType;
	public int recordLevel;
	public String recordText;
	
}
