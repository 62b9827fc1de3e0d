// Stand-in for the QQ sign-in SDK's entry (Tencent, under the obfuscated name the code uses); the SDK cannot be had here; named in the README.
// A login answers at once through the listener: the open id of the app id is kept in this
// stand-in's SharedPreferences, the access token is new for each login.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class c {
	static final String EXPIRES_IN = "7776000";

	private final String appId;
	private final Context context;
	private String accessToken;
	private long expiresAt;
	private String openId;

	private c(String appId, Context context) {
		this.appId = appId;
		this.context = context.getApplicationContext();
	}

	public static c a(String appId, Context context) {
		if (appId == null || appId.length() == 0 || context == null) {
			return null;
		}
		return new c(appId, context);
	}

	public int a(Activity activity, String scope, final b listener) {
		SharedPreferences sp = context.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
		String id = sp.getString("openid_" + appId, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			sp.edit().putString("openid_" + appId, id).commit();
		}
		final JSONObject response = new JSONObject();
		try {
			response.put("openid", id);
			response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
			response.put("expires_in", EXPIRES_IN);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.a(response);
			}
		});
		return 0;
	}

	public void a(Intent data, b listener) {
		String response = data == null ? null : data.getStringExtra("key_response");
		try {
			if (response == null) {
				listener.a(new d(-6, "no response"));
			} else {
				listener.a(new JSONObject(response));
			}
		} catch (JSONException e) {
			listener.a(new d(-4, e.getMessage()));
		}
	}

	public void a(String token, String expiresIn) {
		accessToken = token;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void a(String openId) {
		this.openId = openId;
	}

	public void a(Context context) {
		accessToken = null;
		expiresAt = 0;
		openId = null;
	}

	public void a() {
	}
}
