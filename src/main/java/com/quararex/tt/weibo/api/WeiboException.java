/*
 * Wraps Weibo request failures: either an underlying exception, or the server's error text with
 * its code.
 */
package com.quararex.tt.weibo.api;

/**
 * 微博异常处理
 */
public class WeiboException extends Exception {

	private int errorCode = -1;

	public WeiboException() {
		super();
	}

	public WeiboException(Exception e) {
		super(e);
	}

	public WeiboException(String msg, int code) {
		super(msg);

		errorCode = code;
	}
}
