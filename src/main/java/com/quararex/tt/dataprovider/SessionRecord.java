/*
 * Session data holder whose identity is only its key: equals and hashCode ignore every other
 * field.
 */
package com.quararex.tt.dataprovider;

public class SessionRecord
{

	public long sessionId;
	public int retryCount;
	public boolean active;
	public byte priority;
	public byte channel;
	public long key;
	public long lastTime;

	public SessionRecord()
	{
		active = false;
		reset();
	}

	public void reset()
	{
	}

	public Long getKey()
	{
		return Long.valueOf(key);
	}

	public boolean equals(Object obj)
	{
		SessionRecord session = (SessionRecord) obj;
		if (key == session.key)
			return true;
		else
			return false;
	}

	/**
	 * Folds the 64-bit key into an int, the same way Long.hashCode does.
	 */
	public int hashCode()
	{
		return (int) (key ^ (key >>> 32));
	}
}
