/*
 * Formats an int array as an SQL IN list: {1, 4} gives "(1,4)" and an empty array gives "()".
 */
package com.quararex.tt.search.db;

public class SqlUtils {
	static String buildInList(int[] intArray) {
		String strList = "(";
		boolean first = true;
		for (int i = 0; i < intArray.length; i++) {
			if (first) {
				strList += intArray[i];
				first = false;
			} else {
				strList += ",";
				strList += intArray[i];
			}
		}
		strList += ")";
		return strList;
	}
}
