/*
 * Adds an insufficient-balance hook whose default does nothing, not even log.
 */
package com.quararex.sdw.woa.callback;

public abstract class PayCallBack  extends CallBack{

	public void onInsufficientBalance(String xmlMessage){
		
	}
}
