/*
 * Single-method callback that receives the WeiboInfo of a chosen item.
 */
package com.quararex.tt.sns.baseui;

import com.quararex.tt.sns.module.WeiboInfo;

public interface SnsItemCallback {
	/**
	 * 处理点击某条微博时的回调
	 * @param weiboInfo
	 */
	void onSelect(WeiboInfo weiboInfo);
}
