/*
 * Content observer that turns every content change into message 16425, sent with no payload
 * through HandlerMsgDispatcher. getInstance lazily creates one shared instance. Its Handler binds
 * to the Looper of the thread that makes that first call, so that thread must have a Looper.
 */
package com.quararex.tt.group.data;

import android.database.ContentObserver;
import android.os.Handler;

import com.quararex.tt.newmessage.account.HandlerMsgDispatcher;

public class GroupChangeObserver extends ContentObserver {
    private static GroupChangeObserver instance = null;

    public GroupChangeObserver(Handler handler) {
        super(handler);
    }

    public static GroupChangeObserver getInstance() {
        if (GroupChangeObserver.instance == null) {
            Handler handler = new Handler();
            GroupChangeObserver.instance = new GroupChangeObserver(handler);
        }
        return GroupChangeObserver.instance;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        HandlerMsgDispatcher.send(16425, null);
    }
}
