/*
 * A static facade between callers and the chat module. Read calls go straight to ChatDataManager,
 * ChatMessageFacade, ChatSysMsgManager or VoiceEngine and return their results unchanged. Commands
 * are packed into an android Bundle under fixed string keys and passed to
 * ChatDispatcher.sendMessage with an integer code, so their real effect happens wherever the
 * dispatcher handles that code. Items built here come from SingleChatItemFactory when the thread
 * type is 0 and from GroupChatItemFactory for any other value. Class-wide static state covers the
 * current thread key, an in-memory new-hi flag, and lastMsgId, which is guarded by the class lock.
 */
package com.quararex.tt.chat.invoke;

import de.greenrobot.event.EventBus;

import android.os.Bundle;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.model.ThreadFlag;
import com.quararex.tt.chat.module.ChatDispatcher;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.module.ChatModuleUtil;
import com.quararex.tt.chat.module.ChatSysMsgManager;
import com.quararex.tt.chat.module.ChatThreadKey;
import com.quararex.tt.chat.module.SingleChatMessage;
import com.quararex.tt.chat.module.factory.GroupChatItemFactory;
import com.quararex.tt.chat.module.factory.SingleChatItemFactory;
import com.quararex.tt.chat.module.stream.VoiceEngine;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.settings.NewMsgSettings;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

/**
 * 聊天信息类
 * 
 */
public class ChatInfoInvoke {

    /**
     * The key that isCurrentChat compares items against. It starts as a fresh ChatThreadKey, but
     * setThreadKey accepts null, and then isCurrentChat returns false for every item.
     */
    private static ChatThreadKey threadKey = new ChatThreadKey();
    /**
     * Held in memory only, and separate from the persisted flag read by isNewHiSaved; setHaveNewHi
     * writes it and isHaveNewHi reads it.
     */
    private static boolean haveNewHi = false;

    public static int startPlay(String fileName, long transId) {
        return VoiceEngine.getInstance().startPlay(fileName, transId, 0);
    }

    public static long getTotalCountByType(int hi) {
        return ChatDataManager.getTotalCountByType(hi);
    }

    public static long getThreadId(long chatId, int threadType) {
        return ChatDataManager.getThreadIdByKey(chatId, threadType);
    }

    public static String getImagePath(String key, boolean large) {
        return ChatModuleUtil.buildImagePath(key, large);
    }

    /**
     * Despite the name, this returns the messages of one thread: the id, limit and type go
     * unchanged to ChatDataManager.getMessages, and its raw list is returned.
     */
    public static ArrayList loadThreadList(long thread_id, int limit,
            int thread_type) {
        return ChatDataManager.getMessages(thread_id, limit, thread_type);
    }

    public static ArrayList loadThreads(boolean needLoadItems) {
        return ChatDataManager.getSessionList(needLoadItems);
    }

    public static void resendChatItem(ChatMessage chaItem) {
        // The time is zeroed before the item is serialized into the bundle, so the dispatched copy
        // carries 0; the caller's own object is changed too.
        chaItem.setLastModified(0L);
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("chatItem", chaItem);
    	ChatDispatcher.sendMessage(19, bundle);
    }

    /**
     * Holds the last MessageInterface.getSelfImid() value for which code 3 was dispatched. Both
     * writers run under the ChatInfoInvoke class lock: the synchronized updateLastMsgId and the
     * block in resetChatState.
     */
    static long lastMsgId = 0;

    /**
     * Sends code 3 once per distinct nonzero value. Example: lastMsgId 0, value 42 and dispatcher
     * ready, so 42 is stored and code 3 is sent; a second call with 42 sends nothing. If the
     * dispatcher is not ready, lastMsgId stays as it was, so a later call retries. A value of 0
     * resets lastMsgId to 0 without sending, so the next nonzero value dispatches again.
     */
    public static synchronized void updateLastMsgId() {
    	long lastMessageTime = MessageInterface.getSelfImid();
    	if(lastMessageTime == 0) {
    		lastMsgId = lastMessageTime;
    		return;
    	}
        if (lastMessageTime != lastMsgId) {
            if (ChatDispatcher.isReady()) {
            	lastMsgId = lastMessageTime;
            	Bundle bundle = new Bundle();
                ChatDispatcher.sendMessage(3, bundle);
            }
        }
    }

    public static void postSysMsg(long uSysMsgId) {
        Bundle bundle = new Bundle();
        bundle.putLong("uSysMsgId", uSysMsgId);
        ChatDispatcher.sendMessage(23, bundle);
    }

    public static void setThreadDraft(long aThreadIdentifier, String text,
            int aThreadType) {
        ChatDataManager.updateThreadDraft(aThreadIdentifier, text, aThreadType);
    }

    /**
     * A thread_id of 0 is ignored silently. The factory builds an item from the thread id and
     * message type, and it goes out with code 22 under "chatItem", the same route as
     * createChatCall and sendCustomerMsg.
     */
    public static void sendChatItem(long thread_id, short type, int aThreadType) {
        if (thread_id != 0) {
            ChatMessage chatItem;
            if (0 == aThreadType) {
                SingleChatItemFactory factory = new SingleChatItemFactory();
                chatItem = factory.createTypedMsg(thread_id, type);
            } else {
                GroupChatItemFactory factory = new GroupChatItemFactory();
                chatItem = factory.createTypedMsg(thread_id, type);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("chatItem", chatItem);
            ChatDispatcher.sendMessage(22,
                    bundle);
        }
    }

    public static void setThreadTop(long thread_id, boolean top) {
        Bundle bundle = new Bundle();
        bundle.putLong("uThreadId", thread_id);
        bundle.putBoolean("bTop", top);
        ChatDispatcher.sendMessage(25, bundle);
    }

    public static void createChatCall(long friendID, boolean incoming,
            int elapseMin, short subEventType, int aThreadType) {
    	AppLogger.debug("ChatInfoInvoke", "createChatCall uId = " + friendID + " bInCall = " + incoming + " nDuration = " + elapseMin + " nCallType = " + subEventType);
        // friendID is rejected when it is 0 or equal to MessageInterface.getSelfImid(). Either
        // case is only logged as an error.
        if (friendID != 0 && friendID != MessageInterface.getSelfImid()) {
            // The factory is chosen by aThreadType, and the friend id, direction, duration and
            // sub-event type reach createFlaggedMsg unchanged.
            ChatMessage chatItem;
            if (0 == aThreadType) {
                SingleChatItemFactory factory = new SingleChatItemFactory();
                chatItem = factory.createFlaggedMsg(friendID, incoming,
                        elapseMin, subEventType);
            } else {
                GroupChatItemFactory factory = new GroupChatItemFactory();
                chatItem = factory.createFlaggedMsg(friendID, incoming,
                        elapseMin, subEventType);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("chatItem", chatItem);
            ChatDispatcher.sendMessage(22,
                    bundle);
        } else {
        	AppLogger.error("ChatInfoInvoke", "createChatCall err uId = " + friendID);
        }
    }

    /**
     * Has no null check, unlike postLastChatItem; the record goes under "threadItem" with code 11.
     */
    public static void postThreadItem(ChatMessageRecord aThreadItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("threadItem", aThreadItem);
        ChatDispatcher.sendMessage(11, bundle);
    }

    /**
     * Both a null item and a count of 0 are ignored. count is carried under the key "nCount".
     */
    public static void postLastChatItem(ChatMessage chaItem, int count) {
        if (chaItem != null && count != 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("lastChatItem", chaItem);
            bundle.putInt("nCount", count);
            ChatDispatcher.sendMessage(7,
                    bundle);
        }
    }

    public static void setThreadKey(ChatThreadKey key) {
        threadKey = key;
    }

    /**
     * The notify argument is only the fallback used when no session exists for the id and type.
     * Otherwise the result is whether the session's version is nonzero. Example: a session with
     * version 0 returns false even when notify is true.
     */
    public static boolean isThreadNotify(long thread_id, int aThreadType,
            boolean notify) {
        ChatMessageRecord thread = getThread(thread_id, aThreadType);
        if (null != thread) {
            notify = (thread.getVersion() != 0) ? true : false;
        }
        return notify;
    }

    /**
     * Both fields must match: threadId against the item's unique key, and threadType against its
     * chat type. A null key or item gives false.
     */
    public static boolean isCurrentChat(ChatMessage chaItem) {
        ChatThreadKey key = getThreadKey();
        return key != null && chaItem != null
                && key.threadId == chaItem.getUniqueKey()
                && key.threadType == chaItem.getChatType();
    }

    public static long getCountByType(int threadType) {
        return ChatDataManager.getCountByType(threadType);
    }

    public static ChatMessage getChatItem(long chat_item_key, int thread_type) {
        return ChatMessageFacade.getFirstMessage(chat_item_key, thread_type);
    }

    public static ContactInfo2 getSysMsg(long uSysMsgId) {
        return ChatSysMsgManager.getInstance().getSysMsg(uSysMsgId);
    }

    public static ArrayList getAllThreads() {
        return ChatDataManager.getAllSessions();
    }

    /**
     * Differs from setThreadTop in its bundle layout: here the keys are "uId" and "nThreadType"
     * with code 26, while setThreadTop uses "uThreadId" with no type and code 25.
     */
    public static void setThreadTopWithType(long uId, int nThreadType,
            boolean bTop) {
        Bundle bundle = new Bundle();
        bundle.putLong("uId", uId);
        bundle.putInt("nThreadType", nThreadType);
        bundle.putBoolean("bTop", bTop);
        ChatDispatcher.sendMessage(26, bundle);
    }
    
    /**
     * Uses the same "chatItem" key as the code-22 senders but dispatches code 9, with no null
     * check.
     */
    public static void postChatItem(ChatMessage chatItem) {
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("chatItem", chatItem);
    	ChatDispatcher.sendMessage(9, bundle);
    }
    
    /**
     * The status is updated only for group invitations (type 17) with status 1. A null item is ignored.
     */
    public static void updateChatCount(ChatMessage chatItem, int updateCount) {
        if (chatItem != null && chatItem.getType() == 17 && chatItem.getStatus() == 1) {
        	ChatDataManager.updateStatus(chatItem, updateCount);
        }
    }
    
    /**
     * Setting true also calls notifyHaveNewHi(false), which clears the persisted flag if it is set
     * and posts a disabled ThreadFlag. Setting false changes only the in-memory field.
     */
    public static void setHaveNewHi(boolean newHi) {
    	haveNewHi = newHi;
        if(haveNewHi) notifyHaveNewHi(false);
    }

    /**
     * A null session list counts as 0.
     */
    public static int getThreadCount() {
    	ArrayList result = ChatDataManager.getAllSessions();
    	if(result != null)  return result.size();
    	else return 0;
    }
    
    public static ChatMessageRecord getThreadOf(ChatMessage chaItem) {
    	return ChatDataManager.getSessionOf(chaItem);
    }
    
    /**
     * Acts only when the persisted value differs from enable. It then posts a ThreadFlag on the
     * default EventBus and afterwards stores the value, so repeated calls with the same value post
     * no duplicate events.
     */
    public static void notifyHaveNewHi(boolean enable) {
    	AppLogger.debug("ChatInfoInvoke", "setHaveNewHi " + enable);
        boolean isNewHi = isNewHiSaved();
    	if(isNewHi != enable) {
    		ThreadFlag threadFlag = new ThreadFlag();
    		threadFlag.setEnabled(enable);
    		EventBus.getDefault().post(threadFlag);
    		NewMsgSettings.getInstance().setNewHiMsg(enable);
    	}
    }
    
    public static ChatThreadKey getThreadKey() {
		return threadKey;
	}
	
    /**
     * markThreadRead, deleteThread and clearThreadMessages all carry "uThreadId" and "nThreadType"
     * and differ only in their codes: 8, 10 and 14.
     */
    public static void markThreadRead(long thread_id, int aThreadType) {
        Bundle bundle = new Bundle();
        bundle.putLong("uThreadId", thread_id);
        bundle.putInt("nThreadType", aThreadType);
        ChatDispatcher.sendMessage(8, bundle);
    }
    
    public static void deleteThread(long thread_id, int aThreadType) {
    	Bundle bundle=new Bundle();
    	bundle.putLong("uThreadId", thread_id);
    	bundle.putInt("nThreadType", aThreadType);
    	ChatDispatcher.sendMessage(10, bundle);
    }
    
    public static void requestThreadList() {
    	Bundle bundle=new Bundle();
    	ChatDispatcher.sendMessage(15, bundle);
    }
    
    public static void clearThreadMessages(long uId, int aThreadType) {
    	Bundle bundle = new Bundle();
    	bundle.putLong("uThreadId", uId);
    	bundle.putInt("nThreadType", aThreadType);
    	ChatDispatcher.sendMessage(14, bundle);
    }
	
	/**
	 * The message uses owner id 10000, takes its target from MessageInterface.getSelfImid() and
	 * has state 20. Its time comes from MessageInterface.getServerTime().
	 */
	public static void sendCustomerMsg(boolean isSend) {
        ChatMessage chatItem = new SingleChatMessage();
        chatItem.setOwnerId(10000);
        chatItem.setTargetId(MessageInterface.getSelfImid());
        chatItem.setState(20);
        String content;
        // isSend chooses message type 1 with one string resource, or otherwise type 261 with
        // another. The item is then sent with code 22 like other built items.
        if(isSend) {
        	chatItem.setType((short) 1);
            content = TTApp.appContext.getResources().getString(R.string.tt_customer_msg);
        }else {
        	chatItem.setType((short) 261);
            content = TTApp.appContext.getResources().getString(R.string.tt_customer_return_msg);
        }
        chatItem.setContent(content);
        chatItem.setTime(MessageInterface.getServerTime());
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("chatItem", chatItem);
    	ChatDispatcher.sendMessage(22, bundle);
    }
    
    public static int stopPlay() {
    	return  VoiceEngine.getInstance().stopPlay();
    }
    
    public static int getRecordLevel() {
    	return VoiceEngine.getInstance().getRecordLevel();
    }
    
    public static ChatMessageRecord getThread(long threadId, int threadType) {
    	return ChatDataManager.getSessionByKey(threadId, threadType);
    }
    
    /**
     * Reads the draft back from the session's extra field, which pairs with setThreadDraft writing
     * through updateThreadDraft. Returns null when no session exists for the id and type.
     */
    public static String getThreadDraft(long threadId, int threadType) {
    	ChatMessageRecord thread = ChatDataManager.getSessionByKey(threadId, threadType);
    	if(thread != null) return thread.getExtra();
    	else return null;
    }
    
    public static boolean isRecording() {
    	return VoiceEngine.getInstance().isRecording();
    }
    
    public static boolean isHaveNewHi() {
    	return haveNewHi;
    }

    public static boolean isNewHiSaved() {
        return NewMsgSettings.getInstance().isNewHiMsg();
    }

    public static void postRefreshAll() {
    	ChatDispatcher.sendMessage(24, new Bundle());
    }

    /**
     * lastMsgId is reset under the same lock updateLastMsgId holds, so the next update sends code
     * 3 again for the current id. The cache reload runs outside the lock.
     */
    public static void resetChatState() {
    	synchronized (ChatInfoInvoke.class) {
    		lastMsgId = 0;
    	}
        ChatDataManager.reloadCache();
    }
}
