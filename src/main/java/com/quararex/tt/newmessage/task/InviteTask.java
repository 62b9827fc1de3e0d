/*
 * Answers invite events while reporting itself disabled. Add and delete both send an invite
 * acknowledgement for the first account with the user's own number. A selection requests that
 * user's info through an InviteHandler.
 */
package com.quararex.tt.newmessage.task;

import android.content.Context;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.makefriend.task.InviteHandler;
import com.quararex.tt.newmessage.account.UserInfoModule;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppPreferences;

public class InviteTask extends MessageTask {

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onAdd(long[] accounts) {
        sendInviteAck(accounts);
    }

    /**
     * Ignores null or empty arrays; with several accounts, only the first is acknowledged. The own
     * number is read from preferences and converted to a long before sending.
     */
    private void sendInviteAck(long[] accounts) {
        if (accounts != null && accounts.length > 0) {
            long number = DataUtil.phoneNumberToLong(AppPreferences.getInstance().getOwnNumber((Context) null));
            SndaTTService.msgCenter.InviteAck(0, 2, 17, accounts[0], number);
        }
    }

    @Override
    public void onDelete(long[] accounts) {
        sendInviteAck(accounts);
    }

    @Override
    public void onSelect(long[] accounts) {
        Long imid = UserInfoInterface.getUserImidByAccount(accounts[0]);
        UserInfoModule.getInstance().sendGetUserInfo(new long[] {imid}, new InviteHandler());
    }

}
