/*
 * Runs one offline-message fetch in three stages: uids, then message ids, then bodies.
 * startFetchUids starts the uid stage. Each control calls back here, and the callback starts the
 * next stage. When the bodies arrive, the remaining entries are stored, each fetched body is
 * passed to a ChatSendTask, and receipts are sent. Every end, whether success or failure, calls
 * release, which unregisters this object and all three controls, so an instance serves one round.
 */
package com.quararex.tt.chat.module.offline;

import de.greenrobot.event.EventBus;
import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.groupnet.GroupChatSender;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatSendTask;
import com.quararex.tt.chat.module.GroupChatMessage;
import com.quararex.tt.chat.module.bean.CountHolder;
import com.quararex.tt.newmessage.packet2.MsgDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 离线消息管理类
 */
public class OfflineMsgManager implements OfflineContentCallback,
		OfflineIdCallback, OfflineUidCallback {

	OfflineUidControl uidControl;
	OfflineIdControl idControl;
	OfflineContentControl contentControl;

	public OfflineMsgManager() {

		uidControl = new OfflineUidControl(this);
		idControl = new OfflineIdControl(this);
		contentControl = new OfflineContentControl(this);

		EventBus.getDefault().register(this);
	}

	/**
	 * Turns each remaining id entry into a prepared GroupChatMessage. Null lists and null entries
	 * are skipped.
	 */
	private ArrayList toOfflineMsgList(HashMap offlineContents) {
		ArrayList result = new ArrayList();
		if (offlineContents != null) {
			for (Map.Entry entry : (Set<Map.Entry>) offlineContents
					.entrySet()) {
				ArrayList<OfflineMsgEntry> tmpList = (ArrayList<OfflineMsgEntry>) entry
						.getValue();
				if (tmpList != null) {
					for (OfflineMsgEntry msg : tmpList) {
						if (msg != null) {
							GroupChatMessage msgNew = new GroupChatMessage(msg);
							ChatDataManager.prepareMessage(msgNew);
							result.add(msgNew);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Sends receipts in chunks of at most 64. Example: 150 ids go out as 64, 64 and 22, since
	 * chunkLen is the unsent count capped at 64.
	 */
	private void deleteByIds(ArrayList ids) {
		Iterator it = ids.iterator();
		int chunkLen = 0;
		int sent = 0;
		long[] removeChunk;

		while (it.hasNext()) {
			chunkLen = ids.size() - sent;
			if (chunkLen > 64) // 数据过多需要分包
			{
				chunkLen = 64;
			}

			removeChunk = new long[chunkLen];
			for (int i = 0; i < chunkLen; i++) {
				removeChunk[i] = (Long) it.next();
			}
			sent += chunkLen;
			GroupChatSender.sendOfflineMsgReceipt(removeChunk);

		}
	}

	/**
	 * Pairs each fetched body with its uid key to build a message.
	 */
	private ArrayList toAdList(HashMap adsMap) {
		ArrayList result = new ArrayList();
		if (adsMap != null) {
			for (Map.Entry entry : (Set<Map.Entry>) adsMap.entrySet()) {
				long uid = (Long) entry.getKey();
				ArrayList<MsgDetail> tmpList = (ArrayList<MsgDetail>) entry
						.getValue();
				if (tmpList != null) {
					for (MsgDetail msg : tmpList) {
						if (msg != null) {
							GroupChatMessage msgNew = new GroupChatMessage(uid,
									msg);
							result.add(msgNew);
						}
					}
				}
			}
		}
		return result;
	}

	public void release() {
		EventBus.getDefault().unregister(this);
		uidControl.release();
		idControl.release();
		contentControl.release();
	}

	@Override
	public void onUidsLoaded(ArrayList needUids) {
		// With no uid the id stage sends no request and never calls back, so the chain ends here.
		if (needUids.isEmpty()) {
			release();
		} else {
			idControl.setPendingUids(needUids);
		}
	}

	@Override
	public void onIdsLoaded(HashMap ids) {
		contentControl.loadOfflineContent(ids);
	}

	@Override
	public void onOfflineLoaded(HashMap ids, HashMap contents) {
		ArrayList result = toOfflineMsgList(ids);
		if (result != null && result.size() != 0) {
			// The remaining entries are inserted with type 1; nothing is inserted for an empty
			// list.
			ChatMessageFacade.insertMessages(result, 1);
		}

		ArrayList ads = toAdList(contents);
		Iterator<ChatMessage> aditer = ads.iterator();

		for (; aditer.hasNext();) {
			ChatMessage msg = aditer.next();
			if (null != msg) {

				// 类型为7的消息不查库
				if (msg.getType() == 7) {
					new ChatSendTask(msg, false).start();
				} else {
					// If a stored message with the same key, sender and type 1 is found, that
					// message is sent instead of the fetched one.
					ChatMessage tempMessage = ChatMessageFacade
							.getMessageByMsgIdAndType(msg.getUniqueKey(),
									msg.getSenderId(), 1);
					if (null != tempMessage) {
						new ChatSendTask(tempMessage).start();
					} else {
						new ChatSendTask(msg, true).start();
					}
				}
			}
		}

		ArrayList checkIds = new ArrayList();
		// The keys of the id map are the uids, so the receipts are sent per uid, after all send
		// tasks have been started.
		for (Map.Entry entry : (Set<Map.Entry>) ids.entrySet()) {
			checkIds.add(entry.getKey());
		}
		deleteByIds(checkIds);

		release();
	}

	@Override
	public void onOfflineFailed() {
		release();
	}

	public void onEvent(CountHolder evt) {

	}

	/**
	 * Starts the whole chain. Each later stage is started by the callbacks above.
	 */
	public void startFetchUids() {
		uidControl.requestOfflineUids();
	}

	@Override
	public void onUidsFailed() {
		release();
	}

	@Override
	public void onIdsFailed() {
		release();
	}
}
