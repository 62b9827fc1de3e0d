package com.quararex.tt.mmstransaction;

import android.content.BroadcastReceiver;

/**
 * Base of the receivers of incoming SMS broadcasts.
 */
public abstract class SmsReceiver extends BroadcastReceiver {
}
