/*
 * Drives a FriendSearchActivity from messages posted to its handler by changing its search state,
 * starting a search or finishing it with a result; unknown codes are ignored.
 */
package com.quararex.tt.newmessage.uifriend;

import android.os.Handler;
import android.os.Message;

class FriendSearchHandler extends Handler {

    FriendSearchHandler(FriendSearchActivity friendsearchactivity) {
        activity = friendsearchactivity;
    }

    @Override
    public void handleMessage(Message message) {
        // 10, 11 and 12 set search states 2, 3 and 4. 13 starts a search. 14 returns
        // REQEST_SEARCH as the result and closes.
        switch (message.what) {
            default:
                break;

            case 10: // '\n'
                activity.setSearchState(2);
                break;

            case 11: // '\013'
                activity.setSearchState(3);
                break;

            case 12: // '\f'
                activity.setSearchState(4);
                break;
            case 13: // '\r'
                activity.startSearch();
                break;
            case 14: // '\016'
                // The result is set before finish so the caller receives REQEST_SEARCH.
                activity.setResult(FriendAddActivity.REQEST_SEARCH);
                activity.finish();
                break;
        }
    }

    final FriendSearchActivity activity;
}
