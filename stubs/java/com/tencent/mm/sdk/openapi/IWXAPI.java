// Stand-in for the WeChat SDK's API handle (IWXAPI); the SDK cannot be had here; named in the README.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req request);
}
