// Stand-in for the WeChat SDK's web page object; the SDK cannot be had here; named in the README.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
