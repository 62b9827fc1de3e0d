/*
 * Dialog button handler that, when NetWorkReceiver.isWapValid holds, shows a switching toast and
 * starts a SwitchWapToNetTask in the background.
 */
package com.quararex.tt.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.service.NetWorkReceiver;

class SwitchToCmnetClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
 
    SwitchToCmnetClickListener(MainActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If isWapValid is false the click does nothing; an ActivityNotFoundException is caught
        // and only its stack trace is printed.
        try {
            if(NetWorkReceiver.isWapValid()) {
                Toast.makeText(this.activity, R.string.main_switching_cmnet, Toast.LENGTH_SHORT).show();
                (new SwitchWapToNetTask(this.activity)).execute(new Void[0]);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
