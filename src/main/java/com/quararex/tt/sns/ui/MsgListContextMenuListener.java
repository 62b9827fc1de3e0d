/*
 * Builds the long-press menu for a message row and records which message it targets: currentItem
 * and its index in footerMode, which MsgListDeleteItemTask later reads to delete and remove that
 * row.
 */
package com.quararex.tt.sns.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.sns.module.SnsDetail;

class MsgListContextMenuListener implements View.OnCreateContextMenuListener{
    final MsgListActivity owner;
    MsgListContextMenuListener(MsgListActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = 0;

        // Header rows are subtracted; a long-press on a header gives a negative index, and no menu
        // is populated.
        index = info.position - owner.listView.getHeaderViewsCount();
        if ((index >= 0) && (owner.messages != null) && (owner.messages.size() > index)) {
            owner.currentItem = (SnsDetail)owner.messages.get(index);
            owner.footerMode = index;
            owner.populateContextMenu(menu, index);
        }
    }

}
