/*
 * One group to sort: its id, its shown name and its pinyin sort key.
 */
package com.quararex.tt.groupcontact;

public class GroupSortItem {

	int groupId;
	String groupName;
	String sortName;
}
