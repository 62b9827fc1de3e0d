// Stand-in for the QQ sign-in SDK's entry (Tencent); the SDK cannot be had here; named in the README.
// A login asks for the answer as the SDK does: it starts the sign-in screen for result (request
// 10100); nothing answers it here, so a sign-in succeeds only when a result with "key_response"
// (code 10101) is handed back to the activity.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final String ACTION_LOGIN = "com.tencent.open.agent.LOGIN";

	private final String appId;
	private final Context context;
	private String accessToken;
	private long expiresAt;
	private String openId;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context.getApplicationContext();
	}

	public static Tencent createInstance(String appId, Context context) {
		if (appId == null || appId.length() == 0 || context == null) {
			return null;
		}
		return new Tencent(appId, context);
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putExtra("client_id", appId);
		intent.putExtra("scope", scope);
		activity.startActivityForResult(intent, 10100);
		return 0;
	}

	public void handleLoginData(Intent data, IUiListener listener) {
		String response = data == null ? null : data.getStringExtra("key_response");
		try {
			if (response == null) {
				listener.onError(new UiError(-6, "no response"));
			} else {
				listener.onComplete(new JSONObject(response));
			}
		} catch (JSONException e) {
			listener.onError(new UiError(-4, e.getMessage()));
		}
	}

	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void logout(Context context) {
		accessToken = null;
		expiresAt = 0;
		openId = null;
	}

	public void releaseResource() {
	}
}
