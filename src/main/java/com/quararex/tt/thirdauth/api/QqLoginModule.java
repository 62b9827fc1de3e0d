/*
 * Drives QQ login through the Tencent SDK for the ThirdAuthModule contract. requestAuth creates
 * the SDK instance and starts login with a QqLoginListener. onActivityResult hands the matching
 * result back to the SDK, and release logs out and frees the instance. tencent and listener are
 * package-visible so QqLoginListener can read and update them.
 */
package com.quararex.tt.thirdauth.api;

import android.app.Activity;
import android.content.Intent;

import com.quararex.tt.util.AppLogger;

public class QqLoginModule implements ThirdAuthModule {
	private Activity activity;
	private com.tencent.tauth.IUiListener uiListener;
	com.tencent.tauth.Tencent tencent;
	ThirdAuthListener listener;

	@Override
	public ThirdAuthType getType() {
		return ThirdAuthType.QQ_AUTH_TYPE;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.debug("QQLoginModule", "onActivityResult() requestCode=" + requestCode
				+ ", resultCode=" + resultCode);
		// Only this one request and result code pair reaches the SDK; other results are ignored.
		// It uses tencent and uiListener, so it must come after requestAuth and before release.
		if (requestCode == 10100 && resultCode == 10101) {
			tencent.handleLoginData(data, uiListener);
		}
	}

	@Override
	public void requestAuth(Activity activity, ThirdAuthListener listener) {
		AppLogger.debug("QQLoginModule", "getThirdAuthInfo() activity=" + activity + ", listener=" + listener);
		this.activity = activity;
		this.listener = listener;

		tencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID",
				this.activity);
		// A null instance is reported to the listener as a failure, and no login is started.
		if (tencent == null) {
			if (this.listener != null) {
				this.listener.onFailure();
			}
		} else {
			uiListener = new QqLoginListener(this);
			// The reply to this scope request comes back through uiListener, either directly or
			// via onActivityResult.
			tencent.login(this.activity, "get_simple_userinfo", uiListener);
		}
	}

	@Override
	public void release() {
		AppLogger.debug("QQLoginModule", "release()");
		if (tencent != null) {
			tencent.logout(activity);
			tencent.releaseResource();
			// Nulled so a second release call does nothing.
			tencent = null;
		}
	}
}
