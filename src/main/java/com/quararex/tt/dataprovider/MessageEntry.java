/*
 * Plain holder pairing a one-byte flag with a time value.
 */
package com.quararex.tt.dataprovider;

public class MessageEntry {
	   public byte flag;
	   public long time;
}
