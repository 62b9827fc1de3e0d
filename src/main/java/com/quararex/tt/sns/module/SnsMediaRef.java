package com.quararex.tt.sns.module;

/**
 * A server answer: the result code (0 success), the data string and the server time.
 */
public class SnsMediaRef {
	public int code;
	public String data;
	public int time;
}
