// Stand-in for the Weibo SDK's auth listener (WeiboAuthListener, under the obfuscated name the code uses); the Weibo SDK cannot be had here (one of its files, a/e.java, is in the first commit); named in the README.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface d {
	void a();

	void a(Bundle values);

	void a(com.sina.weibo.sdk.b.c error);
}
