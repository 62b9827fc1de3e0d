package com.quararex.tt.sns.event;

import android.os.Bundle;

import com.quararex.tt.newmessage.event.UIEventCenter;

import java.util.ArrayList;

/**
 * Reports the outcome of a change to the SNS blacklist or no-see list: the user ids go as "list",
 * the outcome as "bSuccess". Events: 16903 blacklist add, 16904 blacklist removal, 16905 no-see
 * add, 16906 no-see removal.
 */
public class SnsPermissionNotifier {

    public static void sendBlackListAddResult(ArrayList users, boolean success) {
        send(16903, users, success);
    }

    public static void sendBlackListRemoveResult(ArrayList users, boolean success) {
        send(16904, users, success);
    }

    public static void sendNoSeeListAddResult(ArrayList users, boolean success) {
        send(16905, users, success);
    }

    public static void sendNoSeeListRemoveResult(ArrayList users, boolean success) {
        send(16906, users, success);
    }

    private static void send(int event, ArrayList users, boolean success) {
        Bundle params = new Bundle();
        params.putSerializable("list", users);
        params.putBoolean("bSuccess", success);
        UIEventCenter.dispatchEvent(event, 0, params);
    }
}
