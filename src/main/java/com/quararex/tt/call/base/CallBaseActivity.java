package com.quararex.tt.call.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Base of the call screens: the single-call background that LoadSingleBgTask decodes into
 * backgroundView, and the hooks a screen overrides to show each phase of the call.
 */
public abstract class CallBaseActivity extends Activity {

    protected Bitmap background;
    protected ImageView backgroundView;
    protected LoadSingleBgTask backgroundTask;

    /**
     * Decodes the background off the UI thread; backgroundView must be set first.
     */
    protected void loadSingleBackground() {
        if (backgroundTask == null) {
            backgroundTask = new LoadSingleBgTask(this);
            backgroundTask.execute();
        }
    }

    public void showCallingButtons() {
    }

    public void showAnswerButtons() {
    }

    public void showFinishCall() {
    }

    public void startCallTimer() {
    }

    public void stopCallTimer() {
    }

    public void hideCallTime() {
    }

    public void showBlackScreen() {
    }

    public void enableToolButtons() {
    }

    public void disableHangupButton() {
    }

    public void showCallStatus() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
            backgroundTask = null;
        }
        if (backgroundView != null) {
            backgroundView.setImageBitmap(null);
        }
        if (background != null && !background.isRecycled()) {
            background.recycle();
        }
        background = null;
    }
}
