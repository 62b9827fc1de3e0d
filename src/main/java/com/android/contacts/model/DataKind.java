package com.android.contacts.model;

import java.util.List;

public class DataKind {
	public String mimeType;
	public String typeColumn;
	public List typeList;
	public List fieldList;

	public DataKind(String mimeType) {
		this.mimeType = mimeType;
	}
}
