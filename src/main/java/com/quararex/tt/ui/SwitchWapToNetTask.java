/*
 * Background task that marks a switch in progress on NetWorkReceiver and then calls
 * NetChecker.switchApnToNet, both only while isWapValid still holds.
 */
package com.quararex.tt.ui;

import android.os.AsyncTask;

import com.quararex.tt.service.NetWorkReceiver;
import com.quararex.tt.util.NetChecker;

class SwitchWapToNetTask extends AsyncTask<Void, Integer, Boolean> {
    final MainActivity activity;
 
    SwitchWapToNetTask(MainActivity activity) {
        super();
        this.activity = activity;
    }
 
    protected Boolean switchWapToNet(Void... params) {
        // The pool thread is renamed after this class so it can be told apart; the result is
        // always null, and no post-execute step is defined.
        Thread.currentThread().setName(SwitchWapToNetTask.class.getCanonicalName() + "#AsyncTask");
        if(NetWorkReceiver.isWapValid()) {
            NetWorkReceiver.setIsChangingWapToNet();
            NetChecker.switchApnToNet(this.activity);
        }
 
        return null;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return switchWapToNet(params);
    }
}
