package com.quararex.tt.util;

import java.util.ArrayList;

public class ParamList {
	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public void put(String key, String value) {
		int i = keys.indexOf(key);
		if (i < 0) {
			add(key, value);
		} else {
			values.set(i, value);
		}
	}

	public String getKey(int index) {
		return keys.get(index);
	}

	public String getValue(int index) {
		return values.get(index);
	}

	public String getValue(String key) {
		int i = keys.indexOf(key);
		return i < 0 ? null : values.get(i);
	}

	public int size() {
		return keys.size();
	}
}
