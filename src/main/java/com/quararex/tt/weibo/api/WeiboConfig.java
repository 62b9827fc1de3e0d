/*
 * Chooses the Weibo app key by whether TPPackageUtil reports a TP package build.
 */
package com.quararex.tt.weibo.api;

import com.quararex.tt.tp.TPPackageUtil;

/**
 * 微博登陆开发者信息
 */
public class WeiboConfig {

	public static final String APP_KEY = TPPackageUtil.isTpPackage() ? "TP_APP_KEY_PLACEHOLDER" : "APP_KEY_PLACEHOLDER"; // 应用的APP_KEY

}
