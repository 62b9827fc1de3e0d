/*
 * A labeled range given by a start index and an item count.
 */
package com.quararex.tt.dataprovider;

// 区段
public class RangeEntry {
	public int startIndex;
	public int count;
	public String label;
}
