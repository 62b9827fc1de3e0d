/*
 * Orders thread records for the list in four steps: version descending, then records with send
 * flag 1 first, then send time descending, then message id descending. For example, two records
 * with equal versions and flag 0, sent at 500 and 300, sort 500 first. It returns 0 only when
 * version, the flag-1 test, send time and message id all tie.
 */
package com.quararex.tt.chat.cache;

import com.quararex.tt.chat.module.ChatMessageRecord;

import java.util.Comparator;

/**
 * 会话Item的比较器
 * 
 */
public class SessionComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        return compareSessions((ChatMessageRecord) object1, (ChatMessageRecord) object2);
    }

    // 比较两个ChatMessageRecord, 返回-1表示object1排在object2前面
    public int compareSessions(ChatMessageRecord object1, ChatMessageRecord object2) {
        // A higher version sorts first, the opposite direction to ChatItemComparator's ascending
        // order.
        if (object1.getVersion() > object2.getVersion())
            return -1;
        else if (object1.getVersion() < object2.getVersion()) {
            return 1;
        } else {
            // 发送标志为1的排在前面
            if (object1.getSendFlag() == 1
                    && object2.getSendFlag() != 1)
                return -1;
            // Records with send flag 1 on both sides, or on neither, go on to the send time
            // comparison.
            if (object1.getSendFlag() != 1
                    && object2.getSendFlag() == 1)
                return 1;
            // A later send time sorts first.
            if (object1.getSendTime() > object2.getSendTime())
                return -1;
            else if (object1.getSendTime() < object2.getSendTime()) {
                return 1;
            } else {
                // 最后按MsgId排序
                if (object1.getMsgId() > object2.getMsgId())
                    return -1;
                else if (object1.getMsgId() < object2.getMsgId())
                    return 1;
                return 0;
            }
        }
    }
}
