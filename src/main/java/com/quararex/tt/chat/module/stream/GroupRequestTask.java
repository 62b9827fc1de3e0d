/*
 * Requests one segment of a stream in a chat with a nonzero chatId through a GroupQuitRequest, and
 * hands the GroupCardUpdate reply to the StreamListener. Each attempt uses a fresh transaction id
 * so StreamTask can retry it on expiry. A reply counts only if its id, chat id and stream id all
 * match.
 */
package com.quararex.tt.chat.module.stream;

import com.quararex.tt.chat.groupnet.GroupChatSender;
import com.quararex.tt.chat.module.TransactionManager;
import com.quararex.tt.group.protocol.GroupCardUpdate;
import com.quararex.tt.group.protocol.GroupQuitRequest;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

public class GroupRequestTask extends StreamTask {

	public GroupRequestTask(StreamKey key, int flag) {
		super(key, flag);
	}

	@Override
	public void run() {
		// With no ready connection, a message-server login is requested and a wait timer is armed. StreamTask
		// reruns this method when a flag 2 event arrives.
		if (!MessageInterface.isConnReadyStrict()){
			MessageInterface.loginMsgSvr();
			this.startTimeout();
			return;
		}
		this.taskId = TransactionManager.nextTransId();
		TransactionManager.addTrans(this.taskId, 10);
		GroupQuitRequest req = new GroupQuitRequest();
		req.timeA = MessageInterface.getSelfImid();
		req.timeB = this.key.chatId;
		req.uin = this.key.streamId;
		// flag is the 1-based segment index chosen by StreamManager.
		req.flag = this.flag;
		req.groupId = this.taskId;
		GroupChatSender.requestStream(req);
	}

	public void onEvent(GroupCardUpdate rsp) {
		if (this.taskId != 0 && this.taskId == rsp.groupId
				&& rsp.timeB == key.chatId && rsp.card != null
				&& rsp.card.msgId == key.streamId) {
			TransactionManager.completeTrans(this.taskId);
			// Zeroed before reporting so a later TransInfo for this id starts no retry.
			this.taskId = 0;
			// Flag 1 passes the card on, with timeC as the server time; any other flag is an
			// error.
			if (rsp.flag == 1) {
				if (listener != null) {
					listener.onSuccess(key, flag, rsp.card, rsp.timeC);
				}
			} else {
				if (listener != null) {
					listener.onError(key, flag);
				}
			}
			cancel();
		}
	}

}
