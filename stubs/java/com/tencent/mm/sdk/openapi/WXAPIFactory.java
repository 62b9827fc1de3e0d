// Stand-in for the WeChat SDK's factory (WXAPIFactory); the SDK cannot be had here; named in the README.
// The handle it gives talks to the WeChat app only when one is installed: the supported API level is
// read from that app's metadata, and a share goes to it as a plain send intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class WXAPIFactory {
	static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		final Context app = context.getApplicationContext();
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return info() != null;
			}

			public int getWXAppSupportAPI() {
				ApplicationInfo info = info();
				return info == null || info.metaData == null ? 0 : info.metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0);
			}

			public boolean sendReq(SendMessageToWX.Req request) {
				if (info() == null || request == null || request.message == null || request.message.mediaObject == null
						|| request.message.mediaObject.webpageUrl == null) {
					return false;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage(WECHAT_PACKAGE);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, request.message.title);
				intent.putExtra(Intent.EXTRA_TEXT, request.message.description + " " + request.message.mediaObject.webpageUrl);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				app.startActivity(intent);
				return true;
			}

			private ApplicationInfo info() {
				try {
					return app.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException ex) {
					return null;
				}
			}
		};
	}
}
