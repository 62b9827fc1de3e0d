/*
 * Loads a window of messages around a given one and, when some of them are in a special state,
 * fetches their content from the server before posting the list. start reads the local rows, then
 * either posts them at once or starts a request: OfflineContentControl for group chats,
 * RoamMsgContentGetter otherwise. Replies arrive through the callback methods. These merge server
 * details into the cached list, post it with postListEvent, restart sending for the merged
 * messages and release the group request. loaded is true when the window's first message differs
 * from the thread's first message. Fields carry the state of a single start call through to its
 * callback.
 */
package com.quararex.tt.chat.cache;

import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatSendTask;
import com.quararex.tt.chat.module.GroupChatMessage;
import com.quararex.tt.chat.module.SingleChatMessage;
import com.quararex.tt.chat.module.offline.OfflineContentCallback;
import com.quararex.tt.chat.module.offline.OfflineContentControl;
import com.quararex.tt.chat.module.roam.RoamMsgContentGetter;
import com.quararex.tt.chat.module.roam.RoamMsgContentListener;
import com.quararex.tt.newmessage.packet2.MsgDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 负责加载指定聊天内容
 */
public class ChatMessageLoader implements OfflineContentCallback, RoamMsgContentListener {

    private ChatMessage chatItem; // 当前的聊天条目
    private long chatId; // 当前的聊天会话
    private int count; // the number of messages to load
    private boolean loaded; // 数据是否已经刷新

    private OfflineContentControl syncCallback;
    private RoamMsgContentGetter remoteLoader;
    private ArrayList cachedItems;

    /**
     * @param rs 指定的消息数据
     * @param count the number of messages to load
     */
    public void start(ChatMessage rs, int count) {
        // A null item or count 0 does nothing, so no list event is posted.
        if (rs != null && count != 0) {
            this.chatItem = rs;
            this.count = count;
            // The unique key serves as the chat id, used as the map key for the group request, for
            // building group messages and for reading the group reply.
            chatId = rs.getUniqueKey();
            cachedItems = ChatMessageFacade.getMessagesAround(chatItem, count);
            ChatMessage msgShortInfo = null;
            if (cachedItems != null && cachedItems.size() > 0) {
                msgShortInfo = (ChatMessage) cachedItems.get(0);
            }
            ChatMessage session = ChatMessageFacade.getFirstMessage(chatItem.getThreadId(), chatItem.getChatType());
            // loaded becomes true only when both messages exist and differ; otherwise it keeps its
            // default of false.
            if (session != null && msgShortInfo != null && !msgShortInfo.equals(session)) {
                loaded = true; // 数据被刷新
            }
            // With no special-state messages, the local list is posted right away.
            if (hasPendingItems(cachedItems)) {
                if (rs.isGroupChat()) {
                    HashMap<Long, ArrayList> hashGroups = new HashMap<Long, ArrayList>();
                    // The request map has a single entry: the chat id mapped to the sender ids of
                    // the special-state messages.
                    hashGroups.put(chatId, collectIds(cachedItems));
                    syncCallback = new OfflineContentControl(this);
                    syncCallback.startContentRequest(hashGroups);
                } else {
                    ArrayList singleIds = collectIds(cachedItems);
                    remoteLoader = new RoamMsgContentGetter(this);
                    // If the ids cannot be submitted, the local list is posted now instead of
                    // waiting for onIdsLoaded.
                    if (!remoteLoader.submitIds(singleIds)) {
                        ChatEventPoster.postListEvent(chatItem, count, cachedItems, loaded);
                        release();
                    }
                }
            } else {
                ChatEventPoster.postListEvent(chatItem, count, cachedItems, loaded);
                release();
            }
        }
    }

    /**
     * Only the group request is released here; remoteLoader is left as it is.
     */
    public void release() {
        if (syncCallback != null) {
            syncCallback.release();
            syncCallback = null; // 关闭并清除监听器
        }
    }

    // 重新加载本地数据
    @Override
    public void onOfflineFailed() {
        // On failure or empty data the window is read again with getHistory, loaded is recomputed
        // and the list is posted.
        reloadChatItems();
    }

    // 重新加载本地数据
    @Override
    public void onNoData() {
        reloadChatItems();
    }

    /**
     * Returns true on the first non-null message in a special state; an empty or null list gives
     * false.
     */
    private boolean hasPendingItems(ArrayList messageInfos) {
        if (messageInfos == null || messageInfos.size() == 0) {
            return false;
        }

        Iterator ir = messageInfos.iterator();
        while (ir.hasNext()) {
            ChatMessage msg = (ChatMessage) ir.next();
            if (msg != null && msg.isSpecialState()) {
                return true;
            }
        }
        return false;
    }

    // 收集特殊状态消息的ID，并返回
    private ArrayList collectIds(ArrayList messageInfos) {
        // Collects the sender id of each special-state message; an empty or null input gives an
        // empty list, never null.
        ArrayList ids = new ArrayList();

        if (messageInfos == null || messageInfos.size() == 0) {
            return ids;
        }

        Iterator ir = messageInfos.iterator();
        while (ir.hasNext()) {
            ChatMessage msg = (ChatMessage) ir.next();
            if (msg != null && msg.isSpecialState()) {
                ids.add(msg.getSenderId());
            }
        }
        return ids;
    }

    // 重新获取本地的消息数据
    private void reloadChatItems() {
        cachedItems = ChatMessageFacade.getHistory(chatItem, count);

        ChatMessage msgShortInfo = null;
        if (cachedItems != null && cachedItems.size() > 0) {
            msgShortInfo = (ChatMessage) cachedItems.get(0);
        }
        // Reset first, because start may already have set it for the earlier read.
        loaded = false;
        ChatMessage session = ChatMessageFacade.getFirstMessage(chatItem.getThreadId(), chatItem.getChatType());
        if (session != null && msgShortInfo != null && !msgShortInfo.equals(session)) {
            loaded = true; // 数据被刷新
        }

        ChatEventPoster.postListEvent(chatItem, count, cachedItems, loaded);
        release();
    }

    private void applyServerUpdates(ArrayList msybsout_list) {
        // A null list releases the request without posting any list event.
        if (msybsout_list == null) { // 没有更新的内容
            release();
            return;
        }

        // 合并数据
        ArrayList toSendList = new ArrayList(); // 需要重新发送的消息数据
        // Each cached message is replaced by the first server detail whose userId equals its
        // sender id; the break stops at that first match, and unmatched messages keep their local
        // object.
        for (int p = 0; p < cachedItems.size(); p++) { // 逐个合并
            ChatMessage rsmsg = (ChatMessage) cachedItems.get(p);
            if (rsmsg != null) {
                Iterator itm = msybsout_list.iterator();
                while (itm.hasNext()) {
                    MsgDetail msybs = (MsgDetail) itm.next();
                    if (msybs == null) {
                        continue;
                    }
                    if (msybs.userId != rsmsg.getSenderId()) {
                        continue;
                    }
                    // choose same user info
                    ChatMessage newcms;
                    // Single-chat replacements take the server time as seqNo and one past a stored
                    // message with that time as subSeq, the same rule prepareMessage uses for
                    // messages from others.
                    if (rsmsg.isSingleChat()) {
                        newcms = new SingleChatMessage(msybs);
                        // copy local db infos
                        newcms.setLocalId(rsmsg.getLocalId());
                        newcms.setThreadId(rsmsg.getThreadId());
                        newcms.setKind(rsmsg.getKind());
                        // seq_no,sub_seq
                        newcms.setSeqNo(newcms.getTime());
                        ChatMessage tmp = ChatMessageFacade.getMessageByMsgId(
                                newcms.getThreadId(), newcms.getChatType(), newcms.getTime());
                        if (tmp != null) {
                            newcms.setSubSeq(tmp.getSubSeq() + 1);
                        }
                        // The local state is copied, so the replacement keeps the state it had in
                        // the list.
                        newcms.setState(rsmsg.getState());
                    } else {
                        // Group replacements keep the stored sequence fields instead of deriving
                        // new ones.
                        newcms = new GroupChatMessage(chatId, msybs);
                        // copy local db infos
                        newcms.setLocalId(rsmsg.getLocalId());
                        newcms.setThreadId(rsmsg.getThreadId());
                        newcms.setKind(rsmsg.getKind());
                        newcms.setSeqNo(rsmsg.getSeqNo());
                        newcms.setSubSeq(rsmsg.getSubSeq());
                        newcms.setState(rsmsg.getState());
                    }
                    toSendList.add(newcms);
                    cachedItems.set(p, newcms); // 进行相应的合并操作
                    break;
                }
            }
        }
        // The merged list is posted before any resend starts.
        ChatEventPoster.postListEvent(chatItem, count, cachedItems, loaded);

        for (Iterator es = toSendList.iterator(); es.hasNext();) {
            ChatMessage send = (ChatMessage) es.next();
            // Every replacement is handed to a new ChatSendTask with true and started.
            ChatSendTask inst = new ChatSendTask(send, true);
            inst.start();
        }
        release();
    }

    @Override
    public void onIdsLoaded(ArrayList msyunreno_list) {
        applyServerUpdates(msyunreno_list);
    }

    @Override
    public void onOfflineLoaded(HashMap totalcount, HashMap msgyunlist) {
        // A null reply map releases the request without posting.
        if (msgyunlist == null) {
            release();
            return;
        }

        // If the reply has no entry for the chat id, the null list makes applyServerUpdates
        // release without posting.
        ArrayList<MsgDetail> msybsout_list = (ArrayList) msgyunlist.get(chatId); // 获取对应会话的资源列表
        applyServerUpdates(msybsout_list);
    }

}
