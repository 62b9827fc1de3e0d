/*
 * Each tap on the panel's delete button starts a new named thread that runs DeleteKeyRunnable.
 */
package com.quararex.tt.newmessage.ui;

import android.view.View;

public class DeleteClickListener implements View.OnClickListener {

    final EmotionPanel panel;

    public DeleteClickListener(EmotionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View arg0) {
        // sendKeyDownUpSync must not run on the main thread, so the key is sent from this thread.
        new Thread(new DeleteKeyRunnable(this), EmotionPanel.class.getCanonicalName() + "#onClick.btn_emodelete").start();
    }

}
