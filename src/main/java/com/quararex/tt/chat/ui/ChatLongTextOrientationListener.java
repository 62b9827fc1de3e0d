/*
 * Closes the long text screen when the orientation sensor proposes a rotation of 0, using
 * finishWithContent.
 */
package com.quararex.tt.chat.ui;

import android.content.Context;
import android.os.Handler;

import com.quararex.tt.device.sensor.orientation.OrientationListener;
import com.quararex.tt.util.AppLogger;

class ChatLongTextOrientationListener extends OrientationListener {
    final ChatLongTextActivity activity;

    ChatLongTextOrientationListener(ChatLongTextActivity activity, Context context, Handler handler)
    {
        super(context, handler);
        this.activity = activity;
    }

    @Override
    public void onProposedRotationChanged(int rotation)
    {
        AppLogger.verbose("ChatLongTextActivity", "onProposedRotationChanged() rotation=" + rotation);
        switch (rotation)
        {
        // Only 0 acts; any other proposed rotation is just logged.
        case 0:
            this.activity.finishWithContent();
            break;
        default:
            break;
        }
    }
}
