/*
 * Holds the segments of one stream in a SparseArray keyed by MsgBody.type, used as a 1-based
 * index. Flag 1 marks the last segment and flag 2 one still recording. A later segment with the
 * same index replaces the earlier one.
 */
package com.quararex.tt.chat.module.stream;

import android.util.SparseArray;

import com.quararex.tt.newmessage.packet2.MsgBody;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class StreamSegments {
	SparseArray segments;
	long endTransId;
	public StreamSegments() {
		segments = new SparseArray();
	}
	
	/**
	 * Example: indices 1, 2 and 4 give size 3, and index 3 is missing, so 3 is returned. With 1
	 * and 2 cached, none is missing and size + 1 = 3 is returned.
	 */
	public int nextSegmentIndex() {
		final int defaultIndex = segments.size() + 1;
		for (int i = 0; i < segments.size(); i++) {
			
			if (segments.get(i+1) == null) {
				return i+1;
			}
		}
		return defaultIndex;
	}
	
	public void addSegment(MsgBody segment, long serverTime) {
		segments.put(segment.type, segment);
		if (segment.flag == 1) {
			// The server time of the last segment is what getEndTransId returns.
			endTransId = serverTime;
		}
	}
	
	public boolean hasRecordingSegment() {
		for (int i = 0; i < segments.size(); i++) {
			MsgBody segment = (MsgBody)segments.valueAt(i);
			if (segment.flag == 2) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only when indices 1 to size are all present and the one at size has flag 1. Example:
	 * {1, 2, 3} with 3 flagged 1 is complete, while {1, 3} fails at index 2.
	 */
	public boolean isComplete() {
		for (int i = 0; i < segments.size(); i++) {
			MsgBody segment = (MsgBody)segments.get(i+1);
			if (segment == null) {
				return false;
			}
			if (i+1 == segments.size()) {
				if (segment.flag == 1) {
					return true;
				} 
			}
		}
		return false;
	}
	
	public byte[] collectData() {
		List dataList = new ArrayList();
		for (int i = 0; i < segments.size(); i++) {
			MsgBody segment = (MsgBody)segments.get(i+1);
			if (segment == null) {
				dataList = null;
				break;
			}
			// Segments without data are skipped.
			if (segment.data != null) {
				dataList.add(segment.data);
			}
		}
		return SystemUtils.concatByteArrays(dataList);
	}
	
	public int getLastDuration() {
		int defaultIndex = segments.size();
		MsgBody segment = (MsgBody)segments.get(defaultIndex);
		if (segment != null) {
			return segment.extra;
		}
		return 0;
	}
	
	public long getEndTransId() {
		return endTransId;
	}
}
