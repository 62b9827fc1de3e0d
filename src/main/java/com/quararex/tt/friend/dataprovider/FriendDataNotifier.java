/*
 * Keeps a static list of ResultCallback observers and passes each notification to every registered
 * one in order. The concurrent queue allows registering or unregistering during a running
 * notification; the loop may or may not see such a change.
 */
package com.quararex.tt.friend.dataprovider;

import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.util.AppLogger;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 通知观察者数据更新状态
 */
public class FriendDataNotifier {
	public static String			tag			= "FriendDatacenter";
	public static ConcurrentLinkedQueue	observers	= new ConcurrentLinkedQueue();
	

	/**
	 * 通知所有注册者
	 */
	public static void notifyObservers(int aOperType, int aErrCode, Object aResultData) {
		for (Iterator it = observers.iterator(); it.hasNext();) {
			ResultCallback lres = (ResultCallback) it.next();
			if (lres != null) {
				lres.onResult(aOperType, aErrCode, aResultData);
			}
		}
	}

	/**
	 * 配置观察者
	 * @param aObserver
	 */
	public static void registerObserver(ResultCallback aObserver) {
		// Null is rejected; the same observer added twice is called twice.
		if (aObserver == null) {
			AppLogger.error(tag, "registerObserver aObserver is null");
			return;
		}
		
		observers.add(aObserver);
	}

	/**
	 * 注销观察者
	 * @param aObserver
	 */
	public static void unRegisterObserver(ResultCallback aObserver) {
		if (aObserver == null) {
			AppLogger.error(tag, "unRegisterObserver aObserver is null");
		}

		// Removes a single occurrence of the observer.
		observers.remove(aObserver);

	}
}
