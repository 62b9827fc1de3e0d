/*
 * Turns taps on one chat message row into actions, using the handler passed at construction for
 * both the row's model and the context that starts activities. A double tap on a message of type 1
 * or 9 either goes to the open chatting screen, when the state is 19 or 24, or opens a detail
 * screen showing the formatted content. A confirmed single tap goes to the handler's content
 * click, but only while ChattingActivity.active is false.
 */
package com.quararex.tt.chat.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.chat.ui.ChatDetailActivity;
import com.quararex.tt.chat.ui.ChattingActivity;
import com.quararex.tt.util.AppLogger;

class ChatGestureListener extends GestureDetector.SimpleOnGestureListener {

    ChatGestureListener(MessageClickHandler parent) {
        this.wrapper = parent;
    }

    // 响应双击事件
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        AppLogger.debug(TAG, "onDoubleTap() " + e);

        ChatMessage msginfo = wrapper.holder.getModel();

        if (msginfo != null) {
            CharSequence cs = null;
            short type = msginfo.getType();
            int msgStat = msginfo.getState();
            // Any other type leaves cs null, so no detail screen opens for it.
            if (type == 1 || type == 9) {
                if (msgStat == 19 || msgStat == 24) {
                    // With no chatting instance, a state 19 or 24 message falls through with cs
                    // still null, so nothing opens and the superclass result is returned.
                    if (ChattingActivity.instance != null) {
                        ChattingActivity.instance.handleDoubleTap(msginfo);
                        return false;
                    }
                } else {
                    cs = ChatTextFormatter.format(msginfo.getContent());
                }
            }

            // Empty or null formatted content opens nothing.
            if (!TextUtils.isEmpty(cs)) {
                final Intent intent = new Intent(wrapper.context, ChatDetailActivity.class);
                intent.putExtra("body", cs);
                wrapper.context.startActivity(intent);
            }
        }
        return super.onDoubleTap(e);
    }

    // 响应单击事件
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        AppLogger.debug(TAG, "onSingleTapConfirmed() " + e + ", " + ChattingActivity.active);
        // The tap is consumed, with true, only when the chatting screen is not active; otherwise
        // the superclass decides.
        if (!ChattingActivity.active) {
            wrapper.handleContentClick();
            return true;
        }
        return super.onSingleTapConfirmed(e);
    }

    private static final String TAG = "MyItemListener";

    final MessageClickHandler wrapper;
}
