/*
 * Runnable that calls the activity's loadMessages when run, so the load can be scheduled wherever
 * a Runnable is accepted.
 */
package com.quararex.tt.chat.ui;

class ChattingLoadRunnable implements Runnable {
    final ChattingActivity activity;

    ChattingLoadRunnable(ChattingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.loadMessages();
    }
}
