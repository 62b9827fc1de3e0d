/*
 * Passes each single-account event to the call controller as a decimal string, while reporting
 * itself disabled through isEnabled.
 */
package com.quararex.tt.newmessage.task;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.newmessage.account.UserPicModule;

public class CallTask extends MessageTask {

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onAdd(long[] accounts) {
        // Only a one-element array is handled; an account of 123, for example, is sent as "123".
        if (accounts != null && accounts.length == 1) {
            CallCenter.getCallController().revCall(String.valueOf(accounts[0]));
        }
    }

    @Override
    public void onDelete(long[] accounts) {
        if (accounts != null && accounts.length == 1) {
            CallCenter.getCallController().revCall(String.valueOf(accounts[0]));
            // After the call controller runs, default pictures are requested for the same
            // one-element array.
            UserPicModule.getInstance().requestUserDefPics(accounts); 
        }
    }

    @Override
    public void onSelect(long[] accounts) {
        if (accounts != null && accounts.length == 1) {
            CallCenter.getCallController().revCall(String.valueOf(accounts[0]));
        }
    }

}
