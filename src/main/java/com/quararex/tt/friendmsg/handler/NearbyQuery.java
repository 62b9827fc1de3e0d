/*
 * Serializable state of one nearby-people request: paging values, sex and status filter, its
 * transaction id, and the results with an id-to-position map filled by NearbyPeopleManager.
 */
package com.quararex.tt.friendmsg.handler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class NearbyQuery implements Serializable {

	int index;
	long[] userIds;
	int[] messageTypes;
	boolean locationResolved;
	int count;
	boolean male;
	long transId;
	ArrayList resultList;
	@SuppressWarnings("rawtypes")
	HashMap userIndexMap;

	NearbyQuery() {
	}

	/**
	 * 将状态置为初始状态
	 */
	void clearResults() {
		// resultList and userIndexMap must be non-null here.
		resultList.clear();
		resultList = null;
		userIndexMap.clear();
		userIndexMap = null;
		userIds = null;
		messageTypes = null;
		locationResolved = false;
	}

}
