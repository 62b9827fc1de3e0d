/*
 * Runs press-to-speak voice recording from touch events on the speak button. The touch is refused
 * with a toast when external storage is not mounted, a call is in progress or voice is playing. In
 * a group chat the user is not in, it shows a join tip instead. A down event records the start
 * time and posts startRecordRunnable. Up and cancel end the recording through enterDoneState. A
 * move marks the recording cancelled while the finger is over recordCancelView.
 */
package com.quararex.tt.chat.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.chat.adapter.MessageAdapter;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

// 发送语音
class VoiceTouchListener implements View.OnTouchListener {

    final ChattingActivity activity;

    VoiceTouchListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        AppLogger.debug("ChattingActivity", "mPress2SpeakListener.onTouch() event=" + event);

        // These checks run for every action, not just down, so if one becomes true during a press,
        // the later move or up returns false without finishing.
        if (!SystemUtils.isExternalStorageMounted()) {
            Toast.makeText(activity, R.string.ttmsg_no_sd_send_audio,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (CallCenter.isInCall()) {
            Toast.makeText(activity, R.string.ttmsg_notify_calling,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (MessageAdapter.countdownRunning) {
            // 如果有语音正在播放, 提示不能录制
            Toast.makeText(activity, R.string.ttmsg_notify_playing,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (activity.isGroupChat && !GroupDataProvider.containsGroupId(activity.targetId)) {
            // 如果不在群里不能发送语音
            ChatTextFormatter.showJoinGroupTip(activity);
            return false;
        }

        // ret stays false for a refused down or an unhandled action. After a down returns false,
        // the view gets no more events for that gesture.
        boolean ret = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            AppLogger
                    .debug("ChattingActivity", "mPress2SpeakListener.onTouch() ACTION_DOWN");

            // While ChatInfoInvoke reports a recording in progress, a new press shows a toast
            // instead of starting a second recording.
            if (ChatInfoInvoke.isRecording()) {
                Toast.makeText(activity, R.string.ttmsg_notify_record_too_fast,
                        Toast.LENGTH_SHORT).show();
            } else {
                // This start time feeds both the short-press check on release and the 60000 ms
                // limit in RecordTimerRunnable.
                activity.recordStartTime = System.currentTimeMillis();
                v.setBackgroundResource(R.drawable.btn_toolbar_bg_pressed);
                activity.recordHandler.post(activity.startRecordRunnable);
                ret = true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            AppLogger.debug("ChattingActivity",
                    "mPress2SpeakListener.onTouch() ACTION_UP");

            // When the timer has already ended the recording, the release does nothing and returns
            // false.
            if (activity.recordTimeout) {
                // 长按录音方式, 若因声音超时导致. 按钮取消
            } else {
                activity.recordEndTime = System.currentTimeMillis();
                // A hold of 500 ms or less counts as cancelled. For example, a down at 1000 and an
                // up at 1400 gives 400 ms, which is passed on as cancelled.
                if (activity.recordEndTime - activity.recordStartTime <= 500) {
                    activity.recordCancelled = true;
                }
                activity.enterDoneState(activity.recordCancelled);
                ret = true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            AppLogger.debug("ChattingActivity",
                    "mPress2SpeakListener.onTouch() ACTION_MOVE");

            // Moves before StartRecordRunnable has set isRecording are ignored and return false.
            if (activity.isRecording) {
                int[] location = new int[2];
                // The cancel area is its screen origin plus its width and height, and the edges
                // count. With origin (100, 800) and size 200 by 150, it covers x 100 to 300 and y
                // 800 to 950. Raw coordinates are used so the finger can be compared with another
                // view.
                activity.recordCancelView.getLocationOnScreen(location);
                // 手指在取消区域内时取消录音
                if ((event.getRawX() >= location[0])
                        && (event.getRawY() >= location[1])
                        && (event.getRawX() <= location[0]
                                + (activity.recordCancelView.getRight() - activity.recordCancelView.getLeft()))
                        && (event.getRawY() <= location[1]
                                + (activity.recordCancelView.getBottom() - activity.recordCancelView.getTop()))) {
                    activity.recordHintText.setText(R.string.recording_cancel);
                    activity.recordCancelled = true;
                } else {
                    // Sliding back out clears the flag, so the last move before release decides,
                    // unless the short-press rule applies.
                    activity.recordHintText.setText(R.string.recording_move_to_cancel);
                    activity.recordCancelled = false;
                }

                ret = true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

            AppLogger.debug("ChattingActivity",
                    "mPress2SpeakListener.onTouch() ACTION_CANCEL");

            // A cancelled gesture ends the recording as cancelled, unless the timer already ended it.
            if (!activity.recordTimeout) {
                activity.recordCancelled = true;
                activity.enterDoneState(activity.recordCancelled);
                ret = true;
            }

        }
        return ret;
    }
};
