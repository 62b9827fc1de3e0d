// Stand-in for the Weibo SDK's sign-in handler (SsoHandler); the Weibo SDK cannot be had here (one of its files, auth/WeiboDialog.java, is in the first commit); named in the README.
// Without the Weibo app or its servers, a sign-in answers at once through the listener: the uid of
// the app key is kept in this stand-in's SharedPreferences, the access token is new for each sign-in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.security.SecureRandom;
import java.util.UUID;

public class SsoHandler {
	static final String EXPIRES_IN = "157679999";

	private final Activity activity;
	private final WeiboAuth authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, WeiboAuth authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		SharedPreferences sp = activity.getSharedPreferences("weibo_standin", Context.MODE_PRIVATE);
		String key = "uid_" + authInfo.appKey;
		String uid = sp.getString(key, null);
		if (uid == null) {
			uid = String.valueOf(1000000000L + (new SecureRandom().nextLong() & 0x7fffffffL));
			sp.edit().putString(key, uid).commit();
		}
		final Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", EXPIRES_IN);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				SsoHandler.this.listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			listener.onComplete(data.getExtras());
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		}
	}
}
