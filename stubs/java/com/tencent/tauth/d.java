// Stand-in for the QQ sign-in SDK's error (UiError, under the obfuscated name the code uses); the SDK cannot be had here; named in the README.
package com.tencent.tauth;

public class d {
	public final int a;
	public final String b;

	public d(int code, String message) {
		a = code;
		b = message;
	}
}
