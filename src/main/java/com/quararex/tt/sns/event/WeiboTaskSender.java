/*
 * Static senders for post-task events through UIEventCenter. The start and end notices carry only
 * a task id, post creation carries the post itself, and four senders report whether a batch of
 * list entries was added or removed.
 */
package com.quararex.tt.sns.event;

import android.os.Bundle;

import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.sns.module.SnsPost;

import java.util.ArrayList;

public class WeiboTaskSender {
    /**
     * The task id is passed as the event argument with an empty Bundle. Start uses event 16898 and
     * end uses 16899.
     */
    public static void notifyTaskStart(int taskid) {
        UIEventCenter.dispatchEvent(16898, taskid, new Bundle());
    }
    public static void notifyTaskEnd(int taskid) {
        UIEventCenter.dispatchEvent(16899, taskid, new Bundle());
    }
    
    /**
     * Here the task id is a long sent in the Bundle under "uTaskId", and type is the event
     * argument. The start and end notices take an int id instead.
     */
    public static void sendWeiboCreate(long taskid, SnsPost weiboPost, int type) {
        final Bundle params = new Bundle();
        params.putLong("uTaskId", taskid);
        params.putSerializable("weiboCreateInfo", weiboPost);
        UIEventCenter.dispatchEvent(16897, type, params);
    }
    
    /**
     * The four batch senders differ only in event id; the outcome is stored under "bSuccess".
     */
    public static void sendBlackListAddResult(ArrayList list, boolean success) {
        Bundle params = new Bundle();
        params.putSerializable("list", list);
        params.putBoolean("bSuccess", success);
        UIEventCenter.dispatchEvent(16903, 0, params);
    }
    
    /**
     * Removal events 16904 and 16906 pair with the addition events 16903 and 16905 for the
     * blacklist and the no-see list.
     */
    public static void sendBlackListRemoveResult(ArrayList list, boolean success) {
        Bundle params = new Bundle();
        params.putSerializable("list", list);
        params.putBoolean("bSuccess", success);
        UIEventCenter.dispatchEvent(16904, 0, params);
    }
    
    public static void sendNoSeeListAddResult(ArrayList list, boolean success) {
        Bundle params = new Bundle();
        params.putSerializable("list", list);
        params.putBoolean("bSuccess", success);
        UIEventCenter.dispatchEvent(16905, 0, params);
    }

    public static void sendNoSeeListRemoveResult(ArrayList list, boolean success) {
        Bundle params = new Bundle();
        params.putSerializable("list", list);
        params.putBoolean("bSuccess", success);
        UIEventCenter.dispatchEvent(16906, 0, params);
    }
}
