package com.quararex.tt.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.CallLogItem;

class ContactCalllogContextMenuListener implements View.OnCreateContextMenuListener
{
    final ContactsDetailsCalllog owner;

    ContactCalllogContextMenuListener(ContactsDetailsCalllog calllog)
    {
        super();
        owner = calllog;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        int position = ((AdapterView.AdapterContextMenuInfo)menuInfo).position - owner.mCallDetailListview.getHeaderViewsCount();
        if (position < 0 || owner.mCallDetailItemList == null || position >= owner.mCallDetailItemList.size())
            return;
        menu.setHeaderTitle(R.string.dialog_longclick_title);
        owner.selectCalllogItem = (CallLogItem)owner.mCallDetailItemList.get(position);
        menu.add(0, 6, 0, R.string.imdroid_menu_delete_calllog);
    }
}
