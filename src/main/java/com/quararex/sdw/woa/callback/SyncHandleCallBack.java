/*
 * Receives the result of a synchronous call as an array of XML message strings.
 */
package com.quararex.sdw.woa.callback;

/**
 * 同步接口回调
 */
public interface SyncHandleCallBack {

	public void handleCallback(String[] xmlMessage);
}
