/*
 * Tracks whether app screens are in front through onActivityResume and onActivityPause, toggling
 * the message center's foreground flag and SNS sync. It also switches the network work mode
 * between online (1) and offline (0). checkIdleTimeout goes offline once the app has stayed in the
 * background past idleTimeout, and the next resume comes back online and requests the online
 * friend list again.
 */
package com.quararex.tt.dataprovider;

import android.app.Activity;
import android.content.Intent;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.sns.facade.SnsFacade;

public class ForegroundManager {
	static int lastActiveTime = DataUtil.currentTimeSeconds();

    static boolean inBackground = true;

    static int online = 1;

    /**
     * Seconds measured from the last resume; with lastActiveTime 1000, a check at 1601 or later
     * goes offline.
     */
    static int idleTimeout = 600;

    static boolean checkIntent = true;

    public static void checkIdleTimeout() {
        if (inBackground) {
            if (DataUtil.currentTimeSeconds() - lastActiveTime > idleTimeout) {
                switchToOffline();
            }
        }
    }

    public static void onActivityResume(Activity activity) {
        handleNotificationIntent(activity);
        // Cleared after the first resume, so the call screen is reopened only on the first resume
        // after a pause.
        checkIntent = false;
        inBackground = false;
        SndaTTService.msgCenter.setForeground(true);
        SnsFacade.setSyncEnabled(true);

        int newActiveTime = DataUtil.currentTimeSeconds();
        if (online == 0) {
            online = 1;
            NetWork.SwitchWorkMode(1);
            if(SndaTTService.msgCenter != null)
            	SndaTTService.msgCenter.setNeedGetOnLineFriList(true);
        }
        lastActiveTime = newActiveTime;
    }

    public static void switchToOffline() {
        if (online == 1) {
            online = 0;
            NetWork.SwitchWorkMode(0);
            DataCenter.refreshFriendStatus();
            System.gc();
        }
    }

    private static void handleNotificationIntent(Activity activity) {
        if (checkIntent) {
            Intent intent = activity.getIntent();
            boolean isFromTray = false;
            if (intent == null) {
                isFromTray = true;
            } else {
                isFromTray = !intent.getBooleanExtra("is_notification", false);
            }

            // reopen the call screen unless launched from a notification
            if (isFromTray) {
				if (CallCenter.isCalling()) {
					CallCenter.showCallActivity();
				}
            }
        }
    }

    public static void onActivityPause() {
        checkIntent = true;
        // A pause during a call leaves inBackground false, so the idle timeout cannot go offline
        // mid-call.
        if (!CallCenter.isInCall()) {
            inBackground = true;
            SndaTTService.msgCenter.setForeground(false);
            SnsFacade.setSyncEnabled(false);
        }
    }
}
