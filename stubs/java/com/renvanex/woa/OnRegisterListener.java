// Stand-in for the maker's account and sign-in SDK (woa), which cannot be had here; named in the README.
package com.renvanex.woa;

public interface OnRegisterListener {
	void onFailure(int code, String message);
}
