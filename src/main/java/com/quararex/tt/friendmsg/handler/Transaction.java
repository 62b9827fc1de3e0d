/*
 * One pending request kept by TransactionManager under transId; startTime and timeoutMs decide
 * when checkTimeouts expires it.
 */
package com.quararex.tt.friendmsg.handler;

import java.io.Serializable;

public class Transaction implements Serializable {

	/**
	 * 事务id
	 */
	public long transId;
	/**
	 * 1 发送事务，2 查询列表事务
	 */
	public int type;
	public int extra;
	/**
	 * 事务开始时间，秒数
	 */
	public int startTime;
	/**
	 * 事务组id
	 */
	public long groupId;

	public Object data;
	public int timeoutMs;
	/**
	 * 事务监听器
	 */
	public TransactionListener listener;

	Transaction() {
	}

}
