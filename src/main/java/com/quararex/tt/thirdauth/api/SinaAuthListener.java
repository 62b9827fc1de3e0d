/*
 * Receives Weibo SDK authorization callbacks for one SinaLoginModule and forwards them to its
 * ThirdAuthListener, skipping each call when no listener is set. A completed authorization is
 * parsed into an access token and stored on the module. Only a token whose session is valid is
 * reported as success, with the uid and token string.
 */
package com.quararex.tt.thirdauth.api;

import android.os.Bundle;

import com.quararex.tt.util.AppLogger;

class SinaAuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {

	final SinaLoginModule module;

	SinaAuthListener(SinaLoginModule sinamodule) {
		module = sinamodule;
	}

	@Override
	public void onCancel() {
		AppLogger.debug("SinaLoginModule", "AuthListener.onCancel()");
		if (module.listener != null) {
			module.listener.onCancel();
		}
	}

	@Override
	public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException error) {
		AppLogger.debug("SinaLoginModule", "AuthListener.onWeiboException()");
		if (module.listener != null) {
			module.listener.onFailure();
		}
	}

	@Override
	public void onComplete(Bundle values) {
		AppLogger.debug("SinaLoginModule", "AuthListener.onComplete()");
		// The parsed token replaces any earlier one on the module, and it is kept even when its
		// session is not valid.
		module.weiboToken = com.sina.weibo.sdk.auth.Oauth2AccessToken
				.parseAccessToken(values);
		if (module.weiboToken.isSessionValid()) {
			if (module.listener != null) {
				// getUid() and getToken() are passed as thirdId and thirdToken, in that order.
				module.listener.onSuccess(module.getType(), module.weiboToken.getUid(), module.weiboToken.getToken());
			}
		} else {
			if (module.listener != null) {
				module.listener.onFailure();
			}
		}
	}

}
