/*
 * Callback that checkTimeouts prefers over its built-in timeout reporting.
 */
package com.quararex.tt.friendmsg.handler;

public interface TransactionListener {

	/**
	 * 
	 * 在transaction超时的时候执行的回调函数
	 */
	void onTransactionResult(long transId, int type, int extra, Object data);

}
