package com.quararex.tt.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class EditorFinishListener implements TextView.OnEditorActionListener {

    EditorFinishListener.OnEditorFinishListener listener;
    
    public EditorFinishListener(
            EditorFinishListener.OnEditorFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Send, next, done, or Enter counts as finished; a key event notifies only on key down,
        // while both key down and key up are consumed. The action is consumed even when no
        // listener is set.
        if((actionId == EditorInfo.IME_ACTION_SEND) || 
                (actionId == EditorInfo.IME_ACTION_NEXT) || 
                (actionId == EditorInfo.IME_ACTION_DONE) || 
                ((null != event) && 
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))){
            if((listener != null) &&
                    ((null == event) || (event.getAction() == KeyEvent.ACTION_DOWN))){
                listener.onEditorFinish();
            }
            return true;
        }

        return false;
    }

    public interface OnEditorFinishListener {

        /**
         * Called by EditorFinishListener when the editor reports send, next, done or Enter.
         */
        public void onEditorFinish();

    }
}
