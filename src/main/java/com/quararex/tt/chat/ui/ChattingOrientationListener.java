/*
 * Watches proposed device rotations for ChattingActivity. When the device turns to rotation 1 or 3
 * from any other known rotation, it opens ChatLongTextActivity with the current input text. A
 * preRotation of -1 never opens the editor.
 */
package com.quararex.tt.chat.ui;

import android.content.Context;
import android.os.Handler;

import com.quararex.tt.device.sensor.orientation.OrientationListener;
import com.quararex.tt.util.AppLogger;

class ChattingOrientationListener extends OrientationListener {
    final ChattingActivity activity;

    ChattingOrientationListener(ChattingActivity activity, Context context, Handler handler) {
        super(context, handler);
        this.activity = activity;
    }

    @Override
    public void onProposedRotationChanged(int rotation) {
        AppLogger.verbose("ChattingActivity", "onProposedRotationChanged() rotation=" + rotation + ", mPreRotation=" + this.activity.preRotation);
        switch (rotation) {
            case 1:
            case 3:
                int preRotation = this.activity.preRotation;
                // Turning to landscape from portrait opens the long text editor
                if (preRotation != -1 && preRotation != 1 && preRotation != 3) {
                    String content = this.activity.inputEditText.getText().toString();
                    ChatLongTextActivity.startForResult(this.activity, content);
                }
                break;

            default:
                break;
        }
        // Stored after every callback, including non-landscape ones, so the next turn is compared
        // with the latest value. For example, 0 then 1 opens the editor, while 1 then 3 does not.
        this.activity.preRotation = rotation;
    }
}
