package com.quararex.sms;

import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Reads the messages that an SMS_RECEIVED broadcast carries.
 */
public class SmsParser {
	public static SmsMessage[] getMessagesFromIntent(Intent intent) {
		return Telephony.Sms.Intents.getMessagesFromIntent(intent);
	}
}
