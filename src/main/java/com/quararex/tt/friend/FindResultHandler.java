/*
 * Installs friend search results on the friend-find screen: for code 28735, the list in the
 * message bundle replaces the activity's friends and is given to the adapter before a refresh.
 */
package com.quararex.tt.friend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.friend.cache.CallLogEntity;

import java.util.ArrayList;

class FindResultHandler extends Handler {
    final FriendFindActivity activity;

    FindResultHandler(FriendFindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 28735: {
                Bundle bundle = msg.getData();
                // Unchecked cast, so "data0" must hold an ArrayList of CallLogEntity; a missing
                // key yields null.
                activity.friends = (ArrayList<CallLogEntity>) bundle
                        .getSerializable("data0");
                activity.adapter.setItems(activity.friends);
                activity.notifyDataChanged();
                break;
            }
        }
    }

}
