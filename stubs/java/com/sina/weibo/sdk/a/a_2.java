// Stand-in for the Weibo SDK's access token (Oauth2AccessToken, under the obfuscated name the code uses); the Weibo SDK cannot be had here (one of its files, a/e.java, is in the first commit); named in the README.
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class a_2 {
	private String uid;
	private String token;
	private long expiresTime;

	public static a_2 a(Bundle values) {
		a_2 t = new a_2();
		if (values != null) {
			t.uid = values.getString("uid");
			t.token = values.getString("access_token");
			String expiresIn = values.getString("expires_in");
			if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
				t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			}
		}
		return t;
	}

	public boolean a() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String b() {
		return uid;
	}

	public String c() {
		return token;
	}
}
