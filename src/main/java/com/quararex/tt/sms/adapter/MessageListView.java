/*
 * Extends a message list so that scrolling hides the soft keyboard and signals a handler when a
 * scroll starts and ends. It also makes the C shortcut copy the selected SMS body to the
 * clipboard. Both constructors register the view as its own scroll listener, so scroll-state
 * changes drive mIsScrolling and mFastScrollHandler together.
 */
package com.quararex.tt.sms.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

public final class MessageListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Milliseconds, as passed to sendEmptyMessageDelayed; a scroll that stops at time t posts
     * message 0 at t + 3000.
     */
    int    SHOW_SCROLLBAR_DELAY = 3000;
    /**
     * True from a fling or touch-scroll state until the next other state, set alongside the
     * handler messages.
     */
    boolean mIsScrolling;

    public MessageListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    /**
     * Requires the context to be an Activity, since the cast throws otherwise; nothing happens
     * when no view in the window has focus.
     */
    protected void hideInputMethod() {
        View view = ((Activity)getContext()).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                (InputMethodManager)getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Receives message 1 when scrolling starts and message 0, delayed by
     * SHOW_SCROLLBAR_DELAY, when scrolling stops.
     */
    Handler mFastScrollHandler = new FastScrollHandler(this);

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        final boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_C:
                // Assumes every selected row is a MessageListItem; with no selection
                // getSelectedView returns null and the shortcut goes to ListView.
                MessageListItem mli = (MessageListItem) getSelectedView();
                if (mli == null) 
                    handled = super.onKeyShortcut(keyCode, event);
                else {
                	final MessageItem msgItem = mli.getMessageItem();
                	// Rows without an item and non-SMS items fall back to the default shortcut
                	// handling, so only SMS bodies are copied.
                	if (msgItem == null || !msgItem.isSms()) 
                		handled = super.onKeyShortcut(keyCode, event);
                	else {
                		// Copy the selected SMS body to the clipboard
                		ClipboardManager cm = (ClipboardManager)getContext().
                        	getSystemService(Context.CLIPBOARD_SERVICE);
                		cm.setText(msgItem.mBody);
                		handled = true;
                	}
                }
                break;
            default:
                handled = super.onKeyShortcut(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
    	
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	// Fling and touch scrolling both count as scrolling; any other state, such as idle, ends
    	// it.
    	if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || 
    			scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
    		mFastScrollHandler.sendEmptyMessage(1);
    		mIsScrolling = true;
    		hideInputMethod();
    	} else {
    		mIsScrolling = false;
    		mFastScrollHandler.sendEmptyMessageDelayed(0, 
    				SHOW_SCROLLBAR_DELAY);
    	}
    }
}
