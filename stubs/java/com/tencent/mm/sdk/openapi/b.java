// Stand-in for the WeChat SDK's API handle (IWXAPI, under the obfuscated name the code uses); the SDK cannot be had here; named in the README.
package com.tencent.mm.sdk.openapi;

public interface b {
	boolean a(String appId);

	int a();

	boolean a(d request);
}
