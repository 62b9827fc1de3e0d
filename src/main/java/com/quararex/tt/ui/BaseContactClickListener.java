/*
 * Click handler that chooses a sign-in path from the network state. With no live network it asks
 * the activity for network setup. With a valid WAP connection it shows dialog 7. Otherwise it
 * updates the waiting view and starts login.
 */
package com.quararex.tt.ui;

import android.view.View;

import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.service.NetWorkReceiver;

class BaseContactClickListener implements View.OnClickListener {

    final BaseContactActivity activity;

    BaseContactClickListener(BaseContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (NetWorkUtil.getNetWorkAliveType() == 0) {
            activity.setNetworkAction();
        } else if (NetWorkReceiver.isWapValid()) {
            activity.showDialog(7);
        } else {
            activity.updateWaitingView();
            activity.loginAction();
        }
    }

}
