/*
 * Drives Weibo login through the Weibo SDK for the ThirdAuthModule contract. requestAuth builds a
 * WeiboAuth from SinaConfig, wraps it in an SsoHandler and starts authorization with a
 * SinaAuthListener, which writes the token back into this module. The host activity's results must
 * be passed to onActivityResult so the SDK can finish. release drops the SDK objects and the
 * token.
 */
package com.quararex.tt.thirdauth.api;

import android.app.Activity;
import android.content.Intent;

import com.quararex.tt.util.AppLogger;

public class SinaLoginModule implements ThirdAuthModule {
	private Activity activity;
	com.sina.weibo.sdk.auth.Oauth2AccessToken weiboToken;
	private com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler;
	private com.sina.weibo.sdk.auth.WeiboAuth authCallback;
	ThirdAuthListener listener;

	@Override
	public ThirdAuthType getType() {
		return ThirdAuthType.SINA_AUTH_TYPE;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.debug("SinaLoginModule", "onActivityResult() requestCode=" + requestCode
				+ ", resultCode=" + resultCode);
		// Results reach the SDK only between requestAuth and release, while ssoHandler is set.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void requestAuth(Activity activity, ThirdAuthListener listener) {
		AppLogger.debug("SinaLoginModule", "getThirdAuthInfo() activity=" + activity + ", listener=" + listener);
		this.activity = activity;	
		this.listener = listener;
		authCallback = new com.sina.weibo.sdk.auth.WeiboAuth(
				this.activity, SinaConfig.appKey,
				SinaConfig.redirectUrl, "");
		if (authCallback == null) {
			if (this.listener != null) {
				this.listener.onFailure();
			}
		} else {
			// The handler is kept in a field so that later activity results can be passed to it.
			ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(
					this.activity, authCallback);
			ssoHandler.authorize(new SinaAuthListener(this));
		}
	}

	@Override
	public void release() {
		AppLogger.debug("SinaLoginModule", "release()");
		// Only references are cleared. After this, onActivityResult ignores results because
		// ssoHandler is null, and a new requestAuth builds fresh objects.
		authCallback = null;
		weiboToken = null;
		ssoHandler = null;
	}
}
