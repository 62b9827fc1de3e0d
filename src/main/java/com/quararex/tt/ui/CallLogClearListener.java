/*
 * Dialog button handler that deletes the call log identified by MultiCalllog's mcallId and then
 * closes that activity.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.DataCenter;

class CallLogClearListener
	implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		DataCenter.deleteCallLog(2, calllog.mcallId);
		// Finishing only after the delete call means the screen never stays open on a removed log.
		calllog.finish();
	}

	final MultiCalllog calllog;

	CallLogClearListener(MultiCalllog multicalllog)
	{
		super();
		calllog = multicalllog;
	}
}
