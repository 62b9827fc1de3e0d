// Stand-in for the mobile login part of the maker's sign-in SDK (woa), which cannot be had here; named in the README.
package com.renvanex.woa.android.callback;

public interface CustomMobileLoginCallBack {
	void callBack(int statusCode, String statusMsg, String value, String extra);
}
