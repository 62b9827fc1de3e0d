/*
 * Click handler for a find-list row's add-friend button. It logs the row's userId under the
 * adapter's tag, then opens the follow dialog for that user with the adapter's context and the
 * fixed arguments 1 and 3.
 */
package com.quararex.tt.friend.list;

import android.view.View;

import com.quararex.tt.friend.cache.CallLogEntity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;
import com.quararex.tt.util.AppLogger;

class FindItemClickListener implements View.OnClickListener {

        final FriendFindListAdapter owner;

        final CallLogEntity call;

        FindItemClickListener(FriendFindListAdapter owner, CallLogEntity call) {
            this.owner = owner;
            this.call = call;
        }

        @Override
        public void onClick(View v) {
            AppLogger.debug(owner.TAG, "id = " + call.userId);
            FriendActionHelper.showFollowDialog(owner.context, call.userId, 1, 3);
        }

    }
