/*
 * Background task that, when NetWorkReceiver reports a valid WAP connection, marks a WAP-to-net
 * change and then rechecks the network using the application context.
 */
package com.quararex.tt.ui;

import android.os.AsyncTask;

import com.quararex.tt.TTApp;
import com.quararex.tt.service.NetWorkReceiver;
import com.quararex.tt.util.NetChecker;

class WapToNetTask extends AsyncTask
{
    final BaseContactActivity owner;

    WapToNetTask(BaseContactActivity activity)
    {
        super();
        owner = activity;
    }

    protected Boolean runWapSwitch(Void[] params)
    {
        Thread.currentThread().setName(WapToNetTask.class.getCanonicalName() + "#AsyncTask");
        if (NetWorkReceiver.isWapValid())
        {
            NetWorkReceiver.setIsChangingWapToNet();
            NetChecker.checkNetwork(TTApp.appContext);
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // The execute arguments are cast to Void[] and unused; runWapSwitch returns null on every
        // path.
        return this.runWapSwitch((Void[]) params);
    }
}
