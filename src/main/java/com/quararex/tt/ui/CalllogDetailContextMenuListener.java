/*
 * Builds the long-press menu for the call-log detail list and stores the pressed entry in the
 * dialog's selectCalllogItem, where menu handling can read it.
 */
package com.quararex.tt.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactDetail;

class CalllogDetailContextMenuListener implements View.OnCreateContextMenuListener
{
    final CalllogDetailDialog owner;

    CalllogDetailContextMenuListener(CalllogDetailDialog dialog)
    {
        super();
        owner = dialog;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.setHeaderTitle(R.string.dialog_longclick_title);
        // The adapter position counts list header views, so these are subtracted to index
        // mCallDetailItemList; for example, position 3 with one header selects item 2.
        owner.selectCalllogItem = (ContactDetail)owner.mCallDetailItemList.get(((AdapterView.AdapterContextMenuInfo)menuInfo).position - owner.mCallDetailListview.getHeaderViewsCount());
        // Id 6 is the id of the delete-call-log menu entry.
        menu.add(0, 6, 0, R.string.imdroid_menu_delete_calllog);
    }
}
