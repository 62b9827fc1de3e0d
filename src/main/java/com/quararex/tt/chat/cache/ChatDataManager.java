/*
 * Gathers the chat data calls into static methods that delegate to three places:
 * ThreadCacheManager for threads, ChatCacheManager for individual messages and ChatMessageFacade
 * for stored rows. saveSession and deleteSession write the thread cache first and the database
 * second. updateSession finishes with refresh, which posts the whole sorted thread list through
 * ChatEventPoster. Messages read by getMessages are replaced by any equal object already in the
 * message cache, so callers share the instances that updateSendStatus changes. prepareMessage
 * fills in the local id, thread, kind and ordering fields of messages that have no local id yet.
 */
package com.quararex.tt.chat.cache;

import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.database.ChatMessageFactory;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.module.ChatThreadKey;

import java.util.ArrayList;

/**
 * 
 * 聊天对象数据管理类，用于统一管理聊天相关的缓存
 * 
 */
public class ChatDataManager {
    // 清除所有会话记录
    public static void clearAllSessions() {
        ThreadCacheManager.getInstance().removeGroupThreads();
    }

    // 删除会话记录
    public static void deleteSession(ChatMessageRecord pa) {
        // The record goes to the thread cache first, then its database thread row is updated.
        ThreadCacheManager.getInstance().saveThread(pa);
        ChatMessageFacade.updateThread(pa);
    }

    // 获得消息列表
    public static ArrayList getAllSessions() {
        return ThreadCacheManager.getInstance().getGroupThreads();
    }

    public static long getTotalCountByType(int hi) {
        return ThreadCacheManager.getInstance().getTotalCountByType(hi);
    }

    // 根据指定条件，获得对应的消息summary缓存
    public static ChatMessageRecord getSession(long baseLineThreadId, int sort, boolean flag) {
        return ThreadCacheManager.getInstance().getOrCreateThread(baseLineThreadId, sort, flag);
    }

    public static long getThreadIdByKey(long uniqueKey, int chatType) {
        return ThreadCacheManager.getInstance().getThreadIdByKey(uniqueKey, chatType);
    }

    // 根据ID，从缓存中获得到对应的会话对象
    public static ChatMessageRecord getSessionByKey(long key_id, int chatType) {
        return ThreadCacheManager.getInstance().findThreadById(key_id, chatType);
    }

    // 获得会话汇总列表对象
    public static ArrayList getSessionList(boolean order) {
        return ThreadCacheManager.getInstance().getThreadList(order);
    }

    /**
     * A thread id of 0 means no thread, so an empty list is returned without querying the
     * database.
     */
    public static ArrayList getMessages(long threadId, int limit, int chatType) {
        ArrayList msgs = null;
        if (threadId != 0) {
            msgs = ChatMessageFacade.getMessagesByThread(threadId, limit, chatType);
        }
        else {
            msgs = new ArrayList();
        }
        // A null result from the facade is returned as null.
        if (msgs != null) {
            ChatMessage oldItem = null;
            ChatMessage newItem = null;
            //pre cached ChatMessage
            for (int i = 0; i < msgs.size(); i++) {
                oldItem = (ChatMessage) msgs.get(i);
                // The cached instance replaces the one just read, so changes made on the cached
                // object, such as its send status, show in the returned list.
                newItem = ChatCacheManager.getInstance().findMessage(oldItem);
                if (newItem != null) {
                    msgs.set(i, newItem);
                }
            }
        }
        return msgs;
    }

    // 初始化会话对象
    public static void cacheSessions(ArrayList pas) {
        ThreadCacheManager.getInstance().setThreadList(pas);
    }

    // 重置指定会话的消息状态为：正常消息状态
    public static void resetStatus(long threadId) {
        // The kinds of the cached messages are reset first, then the thread's unread count is
        // cleared in the thread cache.
        ChatCacheManager.getInstance().resetStatus(threadId);
        ThreadCacheManager.getInstance().clearUnread(threadId);
    }

    public static long getCountByType(int totalmsg) {
        return ThreadCacheManager.getInstance().getUnreadThreadCount(totalmsg);
    }

    public static long getThreadIdOf(ChatMessage pia) {
        return ThreadCacheManager.getInstance().getThreadIdOf(pia);
    }

    // 处理ChatSummary对象，查找会话，如果存在则更新
    public static ChatMessageRecord updateSession(ChatMessage mi) {
        // Returns null, with no change to the cache, when no stored thread matches the item's key
        // and chat type. A changed thread is posted to the open thread lists.
        ChatMessageRecord session = ChatMessageFacade.getThread(mi.getUniqueKey(), mi.getChatType());
        ThreadCacheManager cm = ThreadCacheManager.getInstance();
        if (session != null) {
            session.setTimestamp(cm.getTypeById(session.getMsgId()));
            session.setStatus(cm.getStatusOf(mi));
            cm.saveThread(session);
            // refresh runs only when a stored thread was found and saved.
            refresh();
        } 
        return session;
    }

    public static void updateThreadDraft(long key_id, String draft, int threadType) {
        ThreadCacheManager.getInstance().updateThreadContent(key_id, draft, threadType);
    }

    public static void updateUnread(long subchatId, int chatType) {
        ThreadCacheManager.getInstance().deleteThread(subchatId, chatType);
    }

    // 更新消息的状态
    public static void updateStatus(ChatMessage pia, int status) {
        // The lookup uses the item's chat type, and its result is used without a null check, so the
        // message must already be stored. The status is written as lastModified and saved, then an
        // update event is posted for the stored copy.
        ChatMessage item = ChatMessageFacade.getMessageByMsgIdAndType(pia.getUniqueKey(),
                pia.getSenderId(), pia.getChatType());
        item.setLastModified(status);
        ChatMessageFacade.updateMessage(item);
        ChatEventPoster.postUpdateItemEvent(item);
    }

    // 清空会话缓存
    public static void reloadCache() {
        ThreadCacheManager.getInstance().clear();
    }

    // 设置指定的Session消息状态
    public static void setSessionStatus(long threadId, int status) {
        ThreadCacheManager.getInstance().updateThreadOrder(threadId, status);
    }

    // 准备消息列表相关的相关结点信息
    public static void prepareMessage(ChatMessage info) {
        // A null message is ignored.
        if (info == null) {
            return;
        }

        // 只处理还没有local_id的消息
        if (info.getLocalId() == 0) {
            // Kind 1 marks visible messages and 0 all others; a stored copy found below overrides
            // this value.
            if (ChatMessageFactory.isVisibleMessage(info)) {
                info.setKind(1);
            } else {
                info.setKind(0);
            }

            // check db
            if (info.getSenderId() != 0) {// 0 id,skip
                // db check
                ChatMessage _info = ChatMessageFacade.getMessageByMsgIdAndType(info.getUniqueKey(),
                        info.getSenderId(), info.getChatType());
                // When a stored copy exists, its local id, thread, kind and both sequence fields
                // replace the computed ones, so preparing an already stored message keeps its
                // stored order.
                if (_info != null) {// load local id and seq info
                    info.setLocalId(_info.getLocalId());
                    info.setThreadId(_info.getThreadId());
                    info.setKind(_info.getKind());
                    info.setSeqNo(_info.getSeqNo());
                    info.setSubSeq(_info.getSubSeq());
                }
            }

            // thread id
            if (info.getThreadId() == 0) {
                // Still 0 after the database check, so the thread cache supplies the thread id.
                info.setThreadId(getThreadIdOf(info));
            }

            // seq_no,sub_seq
            if (info.getSeqNo() == 0) {
                // Messages from others use their own time as seqNo, and their subSeq is one past a
                // stored message in the thread with that time; for example, time 1000 against a
                // stored message with subSeq 0 gives seqNo 1000 and subSeq 1.
                if (info.isOtherSender()) {// other
                    info.setSeqNo(info.getTime());
                    ChatMessage tmp = ChatMessageFacade.getMessageByMsgId(info.getThreadId(),
                            info.getChatType(), info.getTime());
                    if (tmp != null) {
                        info.setSubSeq(tmp.getSubSeq() + 1);
                    }
                } else {
                    // Own messages take the last message's seqNo and its subSeq plus one, so
                    // ChatItemComparator sorts them right after it; with no last message, both
                    // fields stay 0.
                    ChatMessage last = ChatMessageFacade.getLastMessage(info.getThreadId(),
                            info.getChatType());
                    if (last != null) {
                        info.setSeqNo(last.getSeqNo());
                        info.setSubSeq(last.getSubSeq() + 1);
                    }
                }
            }
        }
    }

    // 按照MsgID的值，进行整体加载操作
    public static void loadChatItems(ChatMessage rs, int count) {
        // A new loader is used for each call; the list reaches callers only as a posted list
        // event.
        ChatMessageLoader maker = new ChatMessageLoader();
        maker.start(rs, count);
    }

    // 判断是否新的消息
    public static void notifyIfNeeded(ChatMessageRecord session_cs) {
        // Only records with a nonzero send flag can raise the new hi flag, and only while it is
        // not already raised.
        if (session_cs != null && session_cs.getSendFlag() != 0
                && !ChatInfoInvoke.isHaveNewHi()) {
            ChatThreadKey currentKey = ChatInfoInvoke.getThreadKey();
            // The flag is not raised when the open thread key matches the record's from id and
            // message type.
            if (currentKey == null || currentKey.threadId != session_cs.getFromId()
                    || currentKey.threadType != session_cs.getMsgType()) {
                ChatInfoInvoke.notifyHaveNewHi(true);
            }
        }
    }

    // 缓存管理模块
    public static void addToChatCache(ChatMessage info) {
        ChatCacheManager.getInstance().addMessage(info);
    }

    public static void removeFromChatCache(ChatMessage info) {
        ChatCacheManager.getInstance().removeMessage(info);
    }

    public static ChatMessageRecord setThreadTop(long key_id, boolean top) {
        return ThreadCacheManager.getInstance().setThreadFlag(key_id, top);
    }

    public static ChatMessageRecord getSessionOf(ChatMessage chatItem) {
        return ThreadCacheManager.getInstance().findThreadOf(chatItem);
    }

    public static boolean isMessageSaved(ChatMessage chatItem) {
        // Null counts as not saved; otherwise the facade's messageExists result is returned.
        if (chatItem == null) {
            return false;
        }
        return ChatMessageFacade.messageExists(chatItem);
    }

    public static void cacheMessage(ChatMessage chatItem) {
        ThreadCacheManager.getInstance().cacheThreadMessage(chatItem);
    }

    // 保存会话记录
    public static void saveSession(ChatMessageRecord session) {
        // The cache is updated before the database row, the same order deleteSession uses.
        ThreadCacheManager.getInstance().saveThread(session);
        ChatMessageFacade.updateThread(session);
    }

    // 删除会话: its messages, its row and its cache entry go
    public static void removeThread(long threadId, int chatType) {
        // No event is posted here.
        ThreadCacheManager.getInstance().removeThreadById(threadId);
        ChatMessageFacade.deleteThreadMessages(threadId, chatType);
    }

    // 清空会话消息: the messages go, the thread stays with empty content
    public static void clearThreadMessages(long threadId, int chatType) {
        ChatMessageFacade.clearMessages(threadId, chatType);
        ThreadCacheManager.getInstance().clearThreadContent(threadId);
    }

    // 会话已读: the thread stays, its unread count and its messages' unread kind are cleared
    public static void markChatRead(long threadId) {
        resetStatus(threadId);
    }

    /**
     * Posts the thread list: the ordinary threads as items, the hi threads as members.
     */
    public static void refresh() {
        // The list is read with order true before it is split.
        ArrayList all = getSessionList(true);
        ArrayList sessions = new ArrayList();
        ArrayList hiSessions = new ArrayList();
        for (Object o : all) {
            ChatMessageRecord session = (ChatMessageRecord) o;
            // Only a send flag of exactly 1 counts as hi; every other value, including values
            // notifyIfNeeded treats as set, goes to the ordinary list.
            if (session.getSendFlag() == 1) {
                hiSessions.add(session);
            } else {
                sessions.add(session);
            }
        }
        // The id of 0 fills the event's time-difference slot.
        ChatEventPoster.postBatchEvent(sessions, hiSessions, 0);
    }

    // 更新消息的发送状态
    public static void updateSendStatus(ChatMessage chatItem) {
        // The cached copy gets the send status only when it is a different object from the one
        // passed in.
        ChatMessage cached = ChatCacheManager.getInstance().findMessage(chatItem);
        if (cached != null && cached != chatItem) {
            cached.setSendStatus(chatItem.getSendStatus());
        }
        // The event carries the caller's object, not the cached copy.
        ChatEventPoster.postUpdateItemEvent(chatItem);
    }
}
