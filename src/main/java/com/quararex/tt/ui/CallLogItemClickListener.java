package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

class CallLogItemClickListener implements AdapterView.OnItemClickListener
{
    final ContactsDetailsCalllog owner;

    CallLogItemClickListener(ContactsDetailsCalllog calllog)
    {
        super();
        owner = calllog;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
    }
}
