/*
 * Sends one synchronous DEL key press through Instrumentation, so the focused input reacts as if
 * the delete key were pressed.
 */
package com.quararex.tt.newmessage.ui;

import android.app.Instrumentation;
import android.view.KeyEvent;

class DeleteKeyRunnable implements Runnable {

    final DeleteClickListener listener;

    DeleteKeyRunnable(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Instrumentation inst = new Instrumentation();
            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
