/*
 * Static entry points for avatars: a one-time refresh request sent through HandlerMsgDispatcher,
 * and group icon display delegated to GroupAvatarManager.
 */
package com.quararex.tt.group.icon;

import android.os.Bundle;
import android.widget.ImageView;

import com.quararex.tt.newmessage.account.HandlerMsgDispatcher;

public class AvatarHelper {
    /**
     * Once set, nothing shown here clears this flag, so only the first request after the
     * dispatcher has started is sent.
     */
    static boolean requested = false;

    public static void requestAvatarRefresh() {
        // A call made before the dispatcher starts leaves the flag unset, so a later call can
        // still send the request.
        if (requested || !HandlerMsgDispatcher.isStarted()) {
            return;
        }
        requested = true;
        HandlerMsgDispatcher.send(32769, new Bundle());

    }

    public static void displayAvatar(final ImageView view, final long groupId) {
        GroupAvatarManager.getInstance().loadGroupAvatar(view, groupId);
    }
}
