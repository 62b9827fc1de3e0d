package com.quararex.sms;

import android.net.Uri;

/**
 * All messages of the device's SMS provider, whatever their box; a message's own address is this
 * with its id appended.
 */
public class MessageBoxUtil {
	public static final Uri CONTENT_URI = Uri.parse("content://sms");
}
