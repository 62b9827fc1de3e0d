/*
 * Extends CallBack with five more login outcome hooks, covering card change, session key and three
 * security cases; each default only logs the message at error level, so subclasses override what
 * they handle.
 */
package com.quararex.sdw.woa.callback;

import com.quararex.sdw.woa.util.LogUtil;

public abstract class LoginCallBack extends CallBack{

	private final String TAG = LoginCallBack.class.getSimpleName() ;
	
	public void onCardChanged(String xmlMessage){
		LogUtil.e(TAG, "onCardChanged:" + xmlMessage);
	}
	
	public void onValidSessionKey(String xmlMessage){
		LogUtil.e(TAG, "onValidSessionKey:" + xmlMessage);
	}
	
	public void onSecurityCommon(String xmlMessage){
		LogUtil.e(TAG, "onSecurityCommon:" + xmlMessage);
	}
	public void onSecurityCard(String xmlMessage){
		LogUtil.e(TAG, "onSecurityCard:" + xmlMessage);
	}
	public void onSecurityA8(String xmlMessage){
		LogUtil.e(TAG, "onSecurityA8:" + xmlMessage);
	}
}
