// Stand-in for the Weibo SDK's exception (WeiboException, under the obfuscated name the code uses); the Weibo SDK cannot be had here (one of its files, a/e.java, is in the first commit); named in the README.
package com.sina.weibo.sdk.b;

public class c extends RuntimeException {
	public c(String message) {
		super(message);
	}
}
