/*
 * Wraps chat data changes in small holder objects and posts them on the default EventBus, which
 * delivers each one to subscribers of that holder's type. The holder type is what tells
 * subscribers apart: stored, deleted, updated and message events all carry a ChatMessage, but in
 * different holder classes. Each call posts immediately and returns nothing. postThreadChanged is
 * the exception: it posts the whole thread list again through ChatDataManager.refresh and does not
 * use its argument.
 */
package com.quararex.tt.chat.cache;

import de.greenrobot.event.EventBus;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.bean.MessageWrapper;
import com.quararex.tt.chat.module.bean.TimestampHolder;
import com.quararex.tt.chat.model.DeletedChatKeyHolder;
import com.quararex.tt.chat.model.MessageChatKeyHolder;
import com.quararex.tt.chat.model.StoredChatKeyHolder;
import com.quararex.tt.chat.model.UpdatedChatKeyHolder;
import com.quararex.tt.chat.model.ThreadGroupInfo;
import com.quararex.tt.chat.model.ThreadListHolder;
import com.quararex.tt.chat.model.ThreadTimeInfo;
import com.quararex.tt.chat.model.ThreadTypeInfo;

import java.util.ArrayList;

/**
 * 缓存管理模块，进行所有消息通知接口定义
 */
public class ChatEventPoster {

    /**
     * Each method here builds a new holder around its arguments and passes it to EventBus.getDefault().post.
     * Nothing is kept or returned.
     */
    public static void postStoredEvent(ChatMessage chatItem) {
        StoredChatKeyHolder storedKey = new StoredChatKeyHolder();
        storedKey.setKey(chatItem);
        EventBus.getDefault().post(storedKey);
    }

    public static void postDeletedEvent(ChatMessage chatItem) {
        DeletedChatKeyHolder deletedKey = new DeletedChatKeyHolder();
        deletedKey.setKey(chatItem);
        EventBus.getDefault().post(deletedKey);
    }

    public static void postUpdateItemEvent(ChatMessage chatItem) {
        UpdatedChatKeyHolder updatedKey = new UpdatedChatKeyHolder();
        updatedKey.setKey(chatItem);
        EventBus.getDefault().post(updatedKey);
    }

    /**
     * Only the timestamp is posted, inside a TimestampHolder.
     */
    public static void postDeleteEvent(long timestamp) {
        TimestampHolder thread = new TimestampHolder();
        thread.setTimestamp(timestamp);
        EventBus.getDefault().post(thread);
    }

    /**
     * 发布批量事件，用于通知
     */
    public static void postBatchEvent(ArrayList sessions, ArrayList messages, long timeDiff) {
        // sessions go in as items, messages as members and timeDiff as the id; refresh passes the
        // hi threads as members and 0 as the id.
        ThreadGroupInfo info = new ThreadGroupInfo();
        info.setItems(sessions);
        info.setMembers(messages);
        info.setId(timeDiff);
        EventBus.getDefault().post(info);
    }

    public static void postStatusEvent(long threadId, int status) {
        // The status is posted in the holder's type field.
        ThreadTypeInfo info = new ThreadTypeInfo();
        info.setType(status);
        info.setThreadId(threadId);
        EventBus.getDefault().post(info);
    }

    /**
     * count is stored as position and isRestored as flag. ChatMessageLoader passes its count.
     */
    public static void postListEvent(ChatMessage chatItem, int count, ArrayList<ChatMessage> chatItems, boolean isRestored) {
        ThreadListHolder thread = new ThreadListHolder();
        thread.setKey(chatItem);
        thread.setPosition(count);
        thread.setList(chatItems);
        thread.setFlag(isRestored);
        EventBus.getDefault().post(thread);
    }

    public static void postFlagEvent(ChatMessage chatItem, boolean isSending) {
        MessageWrapper wrapper = new MessageWrapper();
        wrapper.setMessage(chatItem);
        wrapper.setEnabled(isSending);
        EventBus.getDefault().post(wrapper);
    }

    public static void postUpdateEvent(long subchat_id, int type, long unique_id) {
        // unique_id is posted as the time, next to the thread id and type.
        ThreadTimeInfo time = new ThreadTimeInfo();
        time.setThreadId(subchat_id);
        time.setType(type);
        time.setTime(unique_id);
        EventBus.getDefault().post(time);
    }

    public static void postMessageEvent(ChatMessage chatItem) {
        MessageChatKeyHolder chatKey = new MessageChatKeyHolder();
        chatKey.setKey(chatItem);
        EventBus.getDefault().post(chatKey);
    }

    /**
     * A thread was changed or removed: the thread list is posted again.
     */
    public static void postThreadChanged(long threadId) {
        // threadId is not read; the full list is rebuilt and posted.
        ChatDataManager.refresh();
    }

}
