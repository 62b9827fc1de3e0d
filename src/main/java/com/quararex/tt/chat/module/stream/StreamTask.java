/*
 * Base of the segment-fetch tasks; it registers on EventBus when built and turns
 * TransactionManager expiries into retries or errors. A subclass's run either arms the 60 unit
 * login wait or sends a request under taskId. cancel clears the listener and unregisters.
 */
package com.quararex.tt.chat.module.stream;

import de.greenrobot.event.EventBus;

import com.quararex.tt.chat.module.TransactionManager;
import com.quararex.tt.chat.module.TransInfo;
import com.quararex.tt.chat.module.bean.FlagHolder;

public abstract class StreamTask {
	final int maxRetry = 5;
	final int transTimeout = 10;
	final int timeoutSec = 60;
	StreamKey key;
	int flag;
	StreamListener listener;
	long taskId;
	int retryCount;
	long timeoutId;
	public StreamTask(StreamKey key, int flag) {
		this.key = key;
		this.flag = flag;
		EventBus.getDefault().register(this);
	}
	public abstract void run();
	public void setListener(StreamListener listener){
		this.listener = listener;
	}
	public void cancel(){
		listener = null;
		EventBus.getDefault().unregister(this);
	}
	protected boolean startTimeout(){
		timeoutId = TransactionManager.nextTransId();
		TransactionManager.addTrans(timeoutId, timeoutSec);
		return true;
	}
	/**
	 * An expired login wait reports an error. An expired request reruns run up to five times, and
	 * the sixth expiry reports an error. With no listener, nothing is reported and the task stays
	 * registered.
	 */
	public void onEvent(TransInfo tran) {
		if ((timeoutId != 0) && (timeoutId == tran.transId)){
			timeoutId = 0;
			if (listener != null) {
				listener.onError(this.key, this.flag);
				this.cancel();
			}
			return;
		}
		if ((taskId != 0) && (taskId == tran.transId)) {
			taskId = 0;
			retryCount++;
			if (retryCount > maxRetry) {
				if (listener != null) {
					listener.onError(this.key, this.flag);
					this.cancel();
				}
			} else {
				this.run();
			}
		}
	}
	
	/**
	 * A flag 2 event while waiting for login ends the wait and retries at once.
	 */
	public void onEvent(FlagHolder flag) {
		if (flag.getFlag() != 2 ) {
			return;
		}
		if ((timeoutId != 0)){
			timeoutId = 0;
			this.run();
		}
	}
}
