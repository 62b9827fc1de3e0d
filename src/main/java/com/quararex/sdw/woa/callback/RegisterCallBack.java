/*
 * Adds waiting and account-exists hooks for registration; like the base hooks, their defaults only
 * log the message at error level.
 */
package com.quararex.sdw.woa.callback;

import com.quararex.sdw.woa.util.LogUtil;

public abstract class RegisterCallBack extends CallBack{

	private final String TAG = RegisterCallBack.class.getSimpleName() ;
	
	public void onWaiting(String xmlMessage){
		LogUtil.e(TAG, "onWaiting:" + xmlMessage);
	}
	
	public void onAccountExist(String xmlMessage){
		LogUtil.e(TAG, "onAccountExist:" + xmlMessage);
	}
	
	
}
