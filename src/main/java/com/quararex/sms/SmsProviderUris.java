package com.quararex.sms;

import android.net.Uri;

/**
 * Addresses of the device's SMS provider.
 */
public class SmsProviderUris {
	public static final Uri INBOX_CONTENT_URI = Uri.parse("content://sms/inbox");
}
