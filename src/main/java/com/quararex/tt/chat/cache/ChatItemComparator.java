/*
 * Orders chat messages by seqNo, then subSeq, then sender id, all ascending. For example, (1000,
 * 0) sorts before (1000, 1), which sorts before (1001, 0). It returns 0 only when all three fields
 * are equal.
 */
package com.quararex.tt.chat.cache;

import com.quararex.tt.chat.module.ChatMessage;

import java.util.Comparator;

/**
 * 消息Item的比较器
 */
public class ChatItemComparator implements Comparator {

    /**
     * Both arguments must be ChatMessage; any other type throws ClassCastException from the cast.
     */
    @Override
    public int compare(Object object1, Object object2) {
        return compareItems((ChatMessage) object1, (ChatMessage) object2);
    }
    
    // 比较两个ChatItem, object1 的顺序是否在object2前面
    public int compareItems(ChatMessage object1, ChatMessage object2) {
        // The subSeq values set by prepareMessage break ties between messages that share a seqNo.
        if (object1.getSeqNo() > object2.getSeqNo())
            return 1;
        else if (object1.getSeqNo() < object2.getSeqNo()) {
            return -1;
        } else {
            if (object1.getSubSeq() > object2.getSubSeq())
                return 1;
            else if (object1.getSubSeq() < object2.getSubSeq()) {
                return -1;
            } else {
                if (object1.getSenderId() > object2.getSenderId())
                    return 1;
                else if (object1.getSenderId() < object2.getSenderId()) {
                    return -1;
                }
                return 0;
            }
        }
    }
}
