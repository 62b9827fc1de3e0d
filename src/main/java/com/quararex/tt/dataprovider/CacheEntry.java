/*
 * Holds a timestamp and a tag; the constructor calls reset, whose body is empty.
 */
package com.quararex.tt.dataprovider;

public class CacheEntry {
	protected long timestamp;
	protected int tag;

	CacheEntry() {
		reset();
	}

	public void reset() {

	}

}
