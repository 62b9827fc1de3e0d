/*
 * Receives the QQ SDK's login callbacks for one QqLoginModule and turns them into calls on that
 * module's ThirdAuthListener. A complete reply must carry access_token, expires_in and openid. If
 * it does, the token and open id are stored on the module's Tencent instance, and onSuccess gets
 * the open id as thirdId and the token as thirdToken. Every other outcome becomes onFailure or
 * onCancel. Each forwarded call is skipped when the module has no listener.
 */
package com.quararex.tt.thirdauth.api;

import android.text.TextUtils;

import com.quararex.tt.util.AppLogger;

import org.json.JSONObject;

class QqLoginListener implements com.tencent.tauth.IUiListener {

	final QqLoginModule module;

	QqLoginListener(QqLoginModule qqmodule) {
		module = qqmodule;
	}

	@Override
	public void onCancel() {
		AppLogger.debug("QQLoginModule",
				"MyUiListener.onCancel()");
		if (module.listener != null) {
			module.listener.onCancel();
		}
	}

	@Override
	public void onError(com.tencent.tauth.UiError e) {
		AppLogger.debug("QQLoginModule", "MyUiListener.onError()");
		if (module.listener != null) {
			module.listener.onFailure();
		}
	}

	@Override
	public void onComplete(Object response) {
		AppLogger.debug("QQLoginModule",
				"MyUiListener.onComplete()");
		if (response == null) {
			if (module.listener != null) {
				module.listener.onFailure();
			}
			return;
		}
		JSONObject jsonResponse = (JSONObject) response;
		// An empty object holds none of the three required keys, so it is rejected before any
		// parsing.
		if (jsonResponse != null
				&& jsonResponse.length() == 0) {
			if (module.listener != null) {
				module.listener.onFailure();
			}
			return;
		}

		// getString throws when a key is missing, and the catch turns that into onFailure, so a
		// partial reply never reaches setAccessToken.
		try {
			String token = jsonResponse
					.getString("access_token");
			String expires = jsonResponse
					.getString("expires_in");
			String openId = jsonResponse
					.getString("openid");
			if (!TextUtils.isEmpty(token)
					&& !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				// The session is stored on the shared Tencent instance before onSuccess, so the
				// module already holds it when the listener runs.
				module.tencent.setAccessToken(token, expires);
				module.tencent.setOpenId(openId);
				if (module.listener != null) {
					module.listener.onSuccess(module.getType(), openId, token);
				}
			} else {
				if (module.listener != null) {
					module.listener.onFailure();
				}
			}

		} catch (Exception e) {
			if (module.listener != null) {
				module.listener.onFailure();
			}
		}
	}

}
