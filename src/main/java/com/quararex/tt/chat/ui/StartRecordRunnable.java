/*
 * Starts a voice recording when the press-to-speak listener posts it. It resets the recording
 * flags, sets a countdown of 600 tenths of a second, shows the recording popup in its preparing
 * view and has ChatSendInvoke start voice for the target.
 */
package com.quararex.tt.chat.ui;

import android.view.Gravity;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.chat.invoke.ChatSendInvoke;

class StartRecordRunnable implements Runnable {

    final ChattingActivity activity;

    StartRecordRunnable(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 开始记时
        activity.recordCountdown = 600;
        // VoiceTouchListener reads these flags on move, release and cancel, so values left over
        // from the last recording would steer this one.
        activity.isRecording = true;
        activity.recordCancelled = false;
        activity.recordTimeout = false;

        // 去掉点击变色
        if (activity.pressedView != null) {
            activity.pressedView.clearPressedState();
        }
        // The timer layout stays hidden until RecordTimerRunnable first runs and shows it.
        activity.recordTimerLayout.setVisibility(View.GONE);
        activity.recordHintText.setText(R.string.recording_move_to_cancel);
        activity.recordPrepareView.setVisibility(View.VISIBLE);
        activity.recordPopup.showAtLocation(activity.rootView, Gravity.CENTER, 0, 0);

        ChatSendInvoke.startSendVoice(activity.targetId, activity.chatSession);
    }
};
