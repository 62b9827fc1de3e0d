package com.quararex.tt.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.service.NetWorkReceiver;

class SwitchNetworkListener
	implements android.content.DialogInterface.OnClickListener
{

	final BaseContactActivity activity;

	SwitchNetworkListener(BaseContactActivity basecontactactivity)
	{
		activity = basecontactactivity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		try {
			// The switch starts only on a valid WAP connection; otherwise the click does nothing.
			if (NetWorkReceiver.isWapValid())
			{
				Toast.makeText(activity, R.string.main_switching_cmnet, Toast.LENGTH_SHORT).show();
				(new WapToNetTask(activity)).execute(new Void[0]);
			}
		}
		catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
