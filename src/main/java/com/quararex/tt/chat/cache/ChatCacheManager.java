/*
 * Keeps a process-wide in-memory index of chat messages grouped by thread id, with every public
 * method synchronized on the single instance from getInstance. Messages are added per thread;
 * removing one drops its thread from the map when the thread's list becomes empty. Lookups match
 * by equals, and resetStatus sets kind 0 on every message of a thread.
 */
package com.quararex.tt.chat.cache;

import com.quararex.tt.chat.module.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 聊天消息的缓存管理，按会话ID组织
 */
public class ChatCacheManager {
    final String name = "ChatCacheManager";

    public ChatCacheManager() {
        messagesByGroup = new HashMap<Long, ArrayList<ChatMessage> >();
    }

    // 重置指定会话的消息状态为：正常消息状态
    public synchronized void resetStatus(long threadId) {
        // An unknown thread id does nothing.
        ArrayList<ChatMessage> msgs = messagesByGroup.get(threadId);
        if (msgs != null) {
            ChatMessage msg = null;
            for (int i = 0; i < msgs.size(); i++) {
                msg = msgs.get(i);
                if (msg != null) {
                    msg.setKind(0);
                }
            }
        }
    }

    // 关联指定的消息，以Group为单位进行组织
    public synchronized void addMessage(ChatMessage pia) {
        Long threadId = pia.getThreadId();
        ArrayList<ChatMessage> group = messagesByGroup.get(threadId);
        // A thread's list is created with its first message; put stores it, and for an existing
        // list it stores the same list again.
        if (group == null) {
            group = new ArrayList<ChatMessage>();
        }
        // Duplicates are not checked, so a message added twice is stored twice, and findMessage
        // then returns the later copy.
        group.add(pia);
        messagesByGroup.put(threadId, group);
    }

    // 删除指定的消息
    public synchronized void removeMessage(ChatMessage pia) {
        Long threadId = pia.getThreadId();
        ArrayList<ChatMessage> group = messagesByGroup.get(threadId);
        if (group != null) {
            // ArrayList.remove drops only the first element equal to the argument, so each call
            // removes one copy.
            group.remove(pia);
            if (group.size() == 0) {
                // Dropping the empty list keeps the map free of threads that have no messages.
                messagesByGroup.remove(threadId);
            }
        }
    }

    // 查找缓存中与指定消息相同的对象，有多个时返回最后一个
    public synchronized ChatMessage findMessage(ChatMessage pia) {
        ChatMessage match = null;
        Long threadId = pia.getThreadId();
        ArrayList<ChatMessage> group = messagesByGroup.get(threadId);
        if (group != null) {
            for (int i = 0; i < group.size(); i++) {
                ChatMessage existed = group.get(i);
                // The loop never breaks, so when several messages are equal, the last one found is
                // returned.
                if (existed.equals(pia)) {
                    match = existed;
                }
            }
        }
        return match;
    }

    // 管理所有的消息列表
    HashMap<Long, ArrayList<ChatMessage>> messagesByGroup;

    private static volatile ChatCacheManager instance = null;

    /**
     * Double-checked locking: the volatile field makes the instance built under the lock visible
     * to threads that read it without taking the lock.
     */
    public static ChatCacheManager getInstance() {
        if (instance == null) {
            synchronized (ChatCacheManager.class) {
                if (instance == null) {
                    instance = new ChatCacheManager();
                }
            }
        }
        return instance;
    }
}
