/*
 * Long-click listener for the password page that reports every long click as handled, so no other
 * long-click handling follows.
 */
package com.quararex.tt.ui;

import android.view.View;

class BfChangePwdLongClickConsumer implements View.OnLongClickListener
{
    final BfChangePwdActivity owner;

    BfChangePwdLongClickConsumer(BfChangePwdActivity activity)
    {
        super();
        owner = activity;
    }

    public boolean onLongClick(View view)
    {
        return true;
    }
}
