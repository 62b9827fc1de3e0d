/*
 * Hands an OAuth redirect URL to WeiboManager.handleRedirectUrl on its own thread.
 */
package com.quararex.tt.weibo.api;

final class RedirectThread extends Thread {
	final String redirectUrl;

	RedirectThread(String name, String url) {
		super(name);

		redirectUrl = url;
	}

	@Override
	public void run() {
		WeiboManager.getInstance().handleRedirectUrl(redirectUrl);
	}
}
