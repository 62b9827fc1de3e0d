package com.quararex.tt.mmstransaction;

import android.telephony.SmsMessage;

/**
 * Looks for a sign-up verification code in a received message, off the receiving thread (the
 * patterns are fetched from the server).
 */
class SmsCheckTask implements Runnable {
	final PrivilegedSmsReceiver receiver;
	final SmsMessage sms;

	SmsCheckTask(PrivilegedSmsReceiver receiver, SmsMessage sms) {
		this.receiver = receiver;
		this.sms = sms;
	}

	@Override
	public void run() {
		receiver.handleRegisterSms(sms);
	}
}
