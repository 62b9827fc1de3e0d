/*
 * Resolves a name, parsed as a phone number, to a known user and records the outcome in state.
 * State is 0 until resolved, 1 when selected or already known, and 2 when deleted. start either
 * sets state 1 directly or loads the user's info with this task as the callback.
 */
package com.quararex.tt.newmessage.task;

import android.text.TextUtils;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

public class LookupTask extends MessageTask {
    private String name;
    private int state;

    public LookupTask(String name) {
        this.name = name;
        this.state = 0;
    }

    public int getState() {
        return state;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * An add event leaves state unchanged.
     */
    @Override
    public void onAdd(long[] accounts) {
    }

    @Override
    public void onDelete(long[] accounts) {
        if (accounts != null && accounts.length == 1) {
            state = 2;
        }
    }

    @Override
    public void onSelect(long[] accounts) {
        if (accounts != null && accounts.length == 1) {
            state = 1;
        }
    }

    public void start() {
        // A null or empty name leaves state at 0.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        long account = DataUtil.phoneNumberToLong(name);
        Long imid = UserInfoInterface.getUserImidByAccount(account);
        if (imid == 0) {
            // unknown user: load info first, this task receives the result
            UserInfoInterface.loadUserInfosWithCallback(new long[] {account}, this);
        } else {
            state = 1;
        }
    }

}
