package com.quararex.tt.newmessage.account;

/**
 * Plain holder of a pin flag and a timestamp. Callers set the fields directly.
 */
public class OrderItem
{
	public boolean pinned;
	public long timestamp;
}
