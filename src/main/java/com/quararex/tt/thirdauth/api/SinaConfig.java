/*
 * Gathers the Weibo app key and OAuth redirect URL that SinaLoginModule passes to WeiboAuth.
 */
package com.quararex.tt.thirdauth.api;

import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.weibo.api.WeiboConfig;

public interface SinaConfig {
	public static final String appKey = WeiboConfig.APP_KEY;	
	public static final String redirectUrl = ServerUrls.oauthRedirectUrl;
}
