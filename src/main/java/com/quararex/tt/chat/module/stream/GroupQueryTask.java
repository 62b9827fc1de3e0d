/*
 * Requests one segment of a stream whose chatId is 0 and forwards the reply to the StreamListener.
 * run either waits for a login or sends a QuietStatusReq under a new transaction id. onEvent
 * accepts only the reply carrying that id and the stream id, then reports the result and
 * unregisters.
 */
package com.quararex.tt.chat.module.stream;

import com.quararex.tt.chat.groupnet.SingleChatNetWork;
import com.quararex.tt.chat.module.TransactionManager;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.QuietStatusReq;
import com.quararex.tt.newmessage.packet2.SessionDetail;

public class GroupQueryTask extends StreamTask {

	public GroupQueryTask(StreamKey key, int flag) {
		super(key, flag);
	}

	@Override
	public void run() {
		// Without a ready connection a login is asked for and a timeoutSec (60) wait is armed;
		// StreamTask calls run again when a flag 2 FlagHolder arrives.
		if (!MessageInterface.isConnReadyStrict()){
			MessageInterface.loginMsgSvr();
			this.startTimeout();
			return;
		}
		this.taskId = TransactionManager.nextTransId();
		TransactionManager.addTrans(this.taskId, 10);
		QuietStatusReq req = new QuietStatusReq();
		req.peerId = this.key.streamId;
		req.state = this.flag;
		req.userId = this.taskId;
		// Tells the server whether StreamIdRegistry still lists this stream.
		req.enabled = StreamIdRegistry.contains(key.streamId);
		SingleChatNetWork.sendGetStreamReq(req);
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	public void onEvent(SessionDetail rsp) {
		if (this.taskId != 0 && this.taskId == rsp.sessionId && rsp.body != null
				&& rsp.body.msgId == this.key.streamId) {
			TransactionManager.completeTrans(this.taskId);
			// Clearing taskId makes StreamTask ignore the expiry of this finished transaction.
			this.taskId = 0;
			if (rsp.type == 1) {
				if (this.listener != null) {
					this.listener.onSuccess(this.key, this.flag, rsp.body, rsp.timestamp);
				}
			} else {
				if (this.listener != null) {
					this.listener.onError(this.key, this.flag);
				}
			}
			cancel();
		}
	}
}
