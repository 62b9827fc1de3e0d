/*
 * Handler bound to the group send-message activity; it keeps a reference to that activity and
 * passes every message straight to the base Handler.
 */
package com.quararex.tt.groupcontact;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ActivityHandler extends Handler
{

	final GroupSendMessageActivity activity;

	ActivityHandler(GroupSendMessageActivity groupcontactlistactivity)
	{
		super();
		activity=groupcontactlistactivity;
	}

	@Override
	public void handleMessage(Message message)
	{
		super.handleMessage(message);
	}
}
