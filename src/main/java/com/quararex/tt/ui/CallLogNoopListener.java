/*
 * Dialog button handler for MultiCalllog whose click performs no action and reads no state.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class CallLogNoopListener
	implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

	final MultiCalllog calllog;

	CallLogNoopListener(MultiCalllog multicalllog)
	{
		super();
		calllog = multicalllog;
	}
}
