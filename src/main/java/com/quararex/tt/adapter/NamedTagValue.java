package com.quararex.tt.adapter;

public class NamedTagValue {
	private String value;
	private int type;

	public NamedTagValue(String value, int type) {
		this.value = value;
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public int getType() {
		return type;
	}
}
