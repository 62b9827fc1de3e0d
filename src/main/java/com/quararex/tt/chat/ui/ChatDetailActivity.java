/*
 * Shows a chat message body in a scrollable text view, passes touches on the scroll view to a
 * gesture detector, and sets the text's alignment from its line count once the window has focus.
 */
package com.quararex.tt.chat.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

public class ChatDetailActivity extends BaseTTActivity implements View.OnTouchListener {
    private CharSequence body;
    private GestureDetector gestureDetector;
    private ScrollView scrollView;
    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_detail);
        AppLogger.debug("ChatDetailActivity", "onCreate()");
        // 获取传过来的参数
        body = getIntent().getCharSequenceExtra("body");
        gestureDetector = new GestureDetector(this, new ChatDetailGestureListener(this));
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        tipView = (TextView) findViewById(R.id.tv_tip);
        // The body is wrapped in a leading and a trailing newline before formatting; a missing
        // extra appears as the text null.
        tipView.setText(ChatTextFormatter.format("\n" + body + "\n"));
        scrollView.setOnTouchListener(this);
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returning the detector's result marks the event as consumed or not for the scroll view.
        return gestureDetector.onTouchEvent(event);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppLogger.debug("ChatDetailActivity", "onWindowFocusChanged() hasFocus=" + hasFocus);
        // Line counts are read on focus because layout has run by then; exactly 3 lines are
        // centred, more are left-aligned and vertically centred, and fewer keep the layout's
        // gravity.
        if(hasFocus) {
            if(tipView.getLineCount() == 3) {
                tipView.setGravity(Gravity.CENTER);
            } else if(tipView.getLineCount() > 3) {
                tipView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }
    }
}
