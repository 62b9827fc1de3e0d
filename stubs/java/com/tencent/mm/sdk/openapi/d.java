// Stand-in for the WeChat SDK's share request (SendMessageToWX.Req, under the obfuscated name the code uses); the SDK cannot be had here; named in the README.
package com.tencent.mm.sdk.openapi;

public class d {
	public String a;
	public WXMediaMessage b;
	public int c_3;
}
