// Stand-in for the QQ sign-in SDK's error (UiError); the SDK cannot be had here; named in the README.
package com.tencent.tauth;

public class UiError {
	public final int errorCode;
	public final String errorMessage;

	public UiError(int code, String message) {
		errorCode = code;
		errorMessage = message;
	}
}
