package com.quararex.tt.mmstransaction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsMessage;

/**
 * Stores the received messages (msg.obj) off the main thread, then ends the receiver's work
 * thread.
 */
class SmsWorkHandler extends Handler {
	final PrivilegedSmsReceiver receiver;
	final Context context;

	SmsWorkHandler(PrivilegedSmsReceiver receiver, Looper looper, Context context) {
		super(looper);
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		SmsMessage[] messages = (SmsMessage[]) msg.obj;
		if (messages != null && messages.length > 0) {
			receiver.handleSmsInsertDB(context, messages);
		}
		receiver.clearWork();
	}
}
