// Stand-in for the Weibo SDK's auth listener (WeiboAuthListener); the Weibo SDK cannot be had here (one of its files, auth/WeiboDialog.java, is in the first commit); named in the README.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onCancel();

	void onComplete(Bundle values);

	void onWeiboException(com.sina.weibo.sdk.exception.WeiboException error);
}
