// Stand-in for the QQ sign-in SDK's result listener (IUiListener, under the obfuscated name the code uses); the SDK cannot be had here; named in the README.
package com.tencent.tauth;

public interface b {
	void a();

	void a(d error);

	void a(Object response);
}
