package com.quararex.tt.newmessage.dataprovider;

/**
 * Map key of a news range: two keys are equal when both ids are.
 */
public class NewsKey {
	public final long startId;
	public final long endId;

	public NewsKey(long startId, long endId) {
		this.startId = startId;
		this.endId = endId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NewsKey)) {
			return false;
		}
		NewsKey other = (NewsKey) o;
		return startId == other.startId && endId == other.endId;
	}

	@Override
	public int hashCode() {
		return (int) (startId ^ (startId >>> 32)) * 31 + (int) (endId ^ (endId >>> 32));
	}
}
