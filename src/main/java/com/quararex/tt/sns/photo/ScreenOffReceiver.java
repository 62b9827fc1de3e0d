/*
 * On screen off, ends an open statistics session (start set, end still 0) by stamping the end in
 * seconds and sending it; sendAndReset then zeroes both times.
 */
package com.quararex.tt.sns.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenOffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (StatisticsUtil.startTime != 0 && StatisticsUtil.endTime == 0) {
            StatisticsUtil.endTime = System.currentTimeMillis() / 1000L;
            StatisticsUtil.sendAndReset();
        }
    }
}
