package com.quararex.tt.thirdauth.api;

import android.os.Bundle;

import com.quararex.tt.util.AppLogger;

class SinaAuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {

	final SinaLoginModule module;

	SinaAuthListener(SinaLoginModule sinamodule) {
		module = sinamodule;
	}

	@Override
	public void a() {
		AppLogger.debug("SinaLoginModule", "AuthListener.onCancel()");
		if (module.listener != null) {
			module.listener.onCancel2();
		}
	}

	@Override
	public void a(com.sina.weibo.sdk.exception.WeiboException error) {
		AppLogger.debug("SinaLoginModule", "AuthListener.onWeiboException()");
		if (module.listener != null) {
			module.listener.onFailure();
		}
	}

	@Override
	public void a(Bundle values) {
		AppLogger.debug("SinaLoginModule", "AuthListener.onComplete()");
		// Overwrites any token left from an earlier attempt.
		module.weiboToken = com.sina.weibo.sdk.auth.Oauth2AccessToken
				.a(values);
		if (module.weiboToken.a()) {
			if (module.listener != null) {
				// b() and c() are passed as thirdId and thirdToken, in that order.
				module.listener.onSuccess(module.getType(), module.weiboToken.b(), module.weiboToken.c());
			}
		} else {
			if (module.listener != null) {
				module.listener.onFailure();
			}
		}
	}

}
