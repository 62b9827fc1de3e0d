// Stand-in for the WeChat SDK's share request (SendMessageToWX.Req); the SDK cannot be had here; named in the README.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
