/*
 * Polls the recorder's level every 100 ms and maps it onto levels 0 to 5 of the activity's volume
 * drawable. Each run posts activity.volumeLevelRunnable again on recordHandler, so the loop
 * continues until that runnable is removed.
 */
package com.quararex.tt.chat.ui;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;

class VolumeLevelRunnable implements Runnable {

    final ChattingActivity activity;

    VolumeLevelRunnable(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if (activity.volumeLevelDrawable != null) {
            // Levels 0 and 1 both show 0, levels 2 to 5 each show one less, and levels 6 to 9 all
            // show 5. Any other value, such as a negative one, shows 0. For example, level 4 sets
            // 3.
            switch (ChatInfoInvoke.getRecordLevel()) {
                case 0:
                case 1:
                    activity.volumeLevelDrawable.setLevel(0);
                    break;
                case 2:
                    activity.volumeLevelDrawable.setLevel(1);
                    break;
                case 3:
                    activity.volumeLevelDrawable.setLevel(2);
                    break;
                case 4:
                    activity.volumeLevelDrawable.setLevel(3);
                    break;
                case 5:
                    activity.volumeLevelDrawable.setLevel(4);
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                    activity.volumeLevelDrawable.setLevel(5);
                    break;
                default:
                    activity.volumeLevelDrawable.setLevel(0);
                    break;
            }
        }
        // This posts again even when the drawable is null. It posts the activity's field rather
        // than this, so the loop follows whatever that field holds.
        activity.recordHandler.postDelayed(activity.volumeLevelRunnable, 100);
    }
};
