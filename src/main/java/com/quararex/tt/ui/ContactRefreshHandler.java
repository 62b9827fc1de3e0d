/*
 * For any message, tells the contact activity's adapter to redraw; the call is skipped while the
 * adapter does not yet exist.
 */
package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;

class ContactRefreshHandler extends Handler
{
    final BaseContactActivity owner;

    ContactRefreshHandler(BaseContactActivity activity)
    {
        super();
        owner = activity;
    }

    public void handleMessage(Message msg)
    {
        if (owner.mBaseAdapter != null){
            owner.mBaseAdapter.notifyDataSetChanged();
        }
    }
}
