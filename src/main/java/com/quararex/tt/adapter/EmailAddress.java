package com.quararex.tt.adapter;

public class EmailAddress {
	private String value;
	private int type;

	public EmailAddress(String value, int type) {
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
