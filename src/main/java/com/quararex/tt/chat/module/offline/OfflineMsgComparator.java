/*
 * Orders offline entries by ascending role, then ascending msgId, for sorting before the content
 * fetch.
 */
package com.quararex.tt.chat.module.offline;

import java.util.Comparator;

class OfflineMsgComparator implements Comparator {

	public OfflineMsgComparator() {
	}

	/**
	 * Example: roles 1 and 2 give -1. With equal roles, msgIds 9 and 5 give 1, and msgIds 5 and 5
	 * give 0. The result starts at -1, which covers every "less than" case.
	 */
	public int compareByRoleThenId(OfflineMsgEntry msg1, OfflineMsgEntry msg2) {
		int result = -1;
		if (msg1.role > msg2.role) { // 根据role从小到大排序
			result = 1;
		} else if (msg1.role == msg2.role) {
			if (msg1.msgId > msg2.msgId) {// 根据msgId从小到大排序
				result = 1;
			} else if (msg1.msgId == msg2.msgId) {
				result = 0;
			}
		}
		return result;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		OfflineMsgEntry msg1 = (OfflineMsgEntry) arg0;
		OfflineMsgEntry msg2 = (OfflineMsgEntry) arg1;
		return compareByRoleThenId(msg1, msg2);
	}
}
