package com.quararex.provider;

import android.net.Uri;

/**
 * Address of all messages of the device's SMS provider, to watch it for changes.
 */
public class SmsContentUris {
	public static final Uri CONTENT_URI = Uri.parse("content://sms");
}
