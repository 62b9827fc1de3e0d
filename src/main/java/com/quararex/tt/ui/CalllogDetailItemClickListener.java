/*
 * Item click listener for the call-log detail list; its handler is empty, so tapping an entry runs
 * no code here.
 */
package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

class CalllogDetailItemClickListener implements AdapterView.OnItemClickListener
{
    final CalllogDetailDialog owner;

    CalllogDetailItemClickListener(CalllogDetailDialog dialog)
    {
        super();
        owner = dialog;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
    }
}
