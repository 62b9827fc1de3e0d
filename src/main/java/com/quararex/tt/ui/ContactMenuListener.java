package com.quararex.tt.ui;

import android.view.ContextMenu;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.adapter.ContactListAdapter;

class ContactMenuListener
        implements android.view.View.OnCreateContextMenuListener
{

    final BaseContactActivity activity;

    ContactMenuListener(BaseContactActivity basecontactactivity)
    {
        activity = basecontactactivity;
    }

    public void onCreateContextMenu(ContextMenu menu, View view,
            android.view.ContextMenu.ContextMenuInfo menuInfo)
    {
        // No menu is built while BaseContactRulerActivity.mShowing is set.
        if (!BaseContactRulerActivity.mShowing)
        {
            android.widget.AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (android.widget.AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle(R.string.dialog_longclick_title);

            // The mapped position is shifted by one; results 0 and 1 get only the title, so a
            // mapped -1 or 0 gets no items.
            int pos = activity.getPosition(adaptercontextmenuinfo.position) + 1;
            // -1 means a confirmed delete removes no filter row for this menu.
            activity.deletePos = -1;
            if (pos != 0 && pos != 1)
            {
                if (activity.mBaseAdapter != null)
                {

                    if (activity.moMenuSelectItem != null)
                    {
                        activity.moMenuSelectItem = null;
                    }
                    android.widget.ListAdapter shown = activity.mListView.getAdapter();
                    if (shown instanceof android.widget.HeaderViewListAdapter)
                    {
                        shown = ((android.widget.HeaderViewListAdapter) shown).getWrappedAdapter();
                    }
                    // A group's member list shows its own rows, after the list's header.
                    activity.moMenuSelectItem = shown instanceof ContactListAdapter
                            ? ((ContactListAdapter) shown).getContactAt(adaptercontextmenuinfo.position - activity.mListView.getHeaderViewsCount())
                            : activity.mBaseAdapter.getContact(pos);
                    activity.addSubMenu(activity.moMenuSelectItem, menu);
                }
            }
        }
    }
}
