// Stand-in for the QQ sign-in SDK's result listener (IUiListener); the SDK cannot be had here; named in the README.
package com.tencent.tauth;

public interface IUiListener {
	void onCancel();

	void onError(UiError error);

	void onComplete(Object response);
}
