/*
 * Wraps one phone number in a public field, stored exactly as given, null included.
 */
package com.quararex.tt.call.model;

/**
 * 用于存放号码对象
 */
public class CallNumberHolder {
	public String number;

	public CallNumberHolder(String callNumber) {
		this.number = callNumber;
	}
}
