package com.quararex.tt.dataprovider;

/**
 * One group row of the grouped contact picker: the group id (-1 for the contacts in no group),
 * its name and how many children it holds.
 */
public class GroupParentInfo {
	private long id;
	private String name;
	private int childCount;

	public GroupParentInfo(long id, String name, int childCount) {
		this.id = id;
		this.name = name;
		this.childCount = childCount;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}
}
