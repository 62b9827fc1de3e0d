/*
 * Turns a finger lift on a call-log row into a click on its content layout, unless the activity
 * reports that its context menu is showing. adapter.context must be a MainCalllogActivity for the
 * cast.
 */
package com.quararex.tt.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.tt.ui.MainCalllogActivity;

class CallLogTouchListener implements View.OnTouchListener{
    final MainCallLogAdapter adapter;
    final CalllogItemHolder holder;

    CallLogTouchListener(MainCallLogAdapter adapter,CalllogItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handle = false;
        if(event.getAction()==MotionEvent.ACTION_UP){
            if(!((MainCalllogActivity)adapter.context).isContextMenuShow){
                holder.contentLayout.performClick();
            }
            // Only ACTION_UP is consumed; returning false for other events leaves their normal
            // handling, such as long presses, to the view.
            handle = true;
        }
        return handle;
    }

}
