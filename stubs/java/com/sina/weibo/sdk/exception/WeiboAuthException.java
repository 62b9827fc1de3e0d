// Stand-in for the Weibo SDK's auth error (WeiboAuthException); the Weibo SDK cannot be had here (one of its files, auth/WeiboDialog.java, is in the first commit); named in the README.
package com.sina.weibo.sdk.exception;

public class WeiboAuthException extends WeiboException {
	public final String errorCode;

	public WeiboAuthException(String errorCode, String error, String description) {
		super(error + ": " + description);
		this.errorCode = errorCode;
	}
}
