package com.quararex.sdw.woa.callback;

import com.quararex.sdw.woa.util.LogUtil;

/**
 * 方法调用异步回调接口
 *
 */
public abstract class CallBack{

	/**
	 * Private and fixed to CallBack's name, so subclasses that declare no TAG of their own log
	 * under this name.
	 */
	private final String TAG = CallBack.class.getSimpleName() ;

	/**
	 * 调用完成后的回调方法
	 * @param xmlMessage  xml内容
	 */
	public abstract void onSuccess(String xmlMessage);
	
	/**
	 * 调用失败的回调方法
	 * @param xmlMessage  xml内容
	 */
	public void onFailure(String xmlMessage){
		// Default handlers only log; subclasses override what they need, and only onSuccess must
		// be implemented.
		LogUtil.e(TAG, "onFailure:" + xmlMessage);
	}
	
	/**
	 * 网络异常的回调方法
	 * @param xmlMessage  xml内容
	 */
	public void onHTTPException(String xmlMessage){
		LogUtil.e(TAG, "onHTTPException:" + xmlMessage);
	}
	
	/**
	 * 用户未登录的回调方法
	 * @param xmlMessage  xml内容
	 */
	public void onUnLogin(String xmlMessage){
		LogUtil.e(TAG, "onUnLogin:" + xmlMessage);
	}
	
}
