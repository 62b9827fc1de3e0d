// Stand-in for the Weibo SDK's auth page error (WeiboDialogException, under the obfuscated name the code uses); the Weibo SDK cannot be had here (one of its files, a/e.java, is in the first commit); named in the README.
package com.sina.weibo.sdk.b;

public class a_2 extends c {
	public final String errorCode;

	public a_2(String errorCode, String error, String description) {
		super(error + ": " + description);
		this.errorCode = errorCode;
	}
}
