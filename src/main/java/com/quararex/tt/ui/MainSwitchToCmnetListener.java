/*
 * Confirm handler that acts only when NetWorkReceiver reports WAP as valid. In that case it shows
 * a switching toast, starts SwitchWapToNetTask and clears the need-to-switch flag.
 */
package com.quararex.tt.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.service.NetWorkReceiver;

class MainSwitchToCmnetListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainSwitchToCmnetListener(MainActivity activity) { this.activity = activity; }

	public void onClick(DialogInterface dialogInterface, int i) {
		try {
			if (NetWorkReceiver.isWapValid()) {
				Toast.makeText(activity, R.string.main_switching_cmnet, Toast.LENGTH_SHORT).show();
				new SwitchWapToNetTask(activity).execute();
				NetWorkReceiver.setNeedChangeWapToNet(false);
			}
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
	}
}
