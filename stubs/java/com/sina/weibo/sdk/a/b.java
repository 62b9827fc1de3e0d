// Stand-in for the Weibo SDK's app registration (AuthInfo, under the obfuscated name the code uses); the Weibo SDK cannot be had here (one of its files, a/e.java, is in the first commit); named in the README.
package com.sina.weibo.sdk.a;

import android.content.Context;

public class b {
	public final Context context;
	public final String appKey;
	public final String redirectUrl;
	public final String scope;

	public b(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
