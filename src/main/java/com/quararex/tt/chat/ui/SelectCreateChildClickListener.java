/*
 * Toggles a contact in the static selectedUids set when its row in the sectioned list is clicked,
 * then redraws the list. The set is capped at 99 entries, and in model 3 with subModel 302 the row
 * whose localId equals uid cannot be toggled.
 */
package com.quararex.tt.chat.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;

import java.util.List;

class SelectCreateChildClickListener implements ExpandableListView.OnChildClickListener {
    final SelectCreateActivity activity;

    SelectCreateChildClickListener(SelectCreateActivity activity)
    {
        this.activity = activity;
    }

    public boolean onChildClick(ExpandableListView listView, View view, int groupPosition, int childPosition, long id)
    {
        // groupPosition picks a key from sectionKeys, the key picks that section's list in
        // sectionMap, and childPosition picks the ContactItem in that list.
        ChatMessage contact = ((ContactItem)((List)this.activity.sectionMap.get(this.activity.sectionKeys.get(groupPosition))).get(childPosition)).contact;
        // The row whose localId equals uid is skipped only in model 3 with subModel 302; in any
        // other mode every row toggles.
        if ((this.activity.model != 3) || (this.activity.subModel != 302) || (contact.localId != this.activity.uid))
        {
            if (SelectCreateActivity.selectedUids.contains(Long.valueOf(contact.localId)))
            {
                this.activity.removeSelected(contact.localId);
            }
            else
            {
                // The cap applies only to adding. With 99 selected, tapping a new contact shows
                // the dialog, formatted with 100, and adds nothing, while a tap on a selected
                // contact still removes it.
                if (SelectCreateActivity.selectedUids.size() >= 99)
                {
                    new TTAlertDialog.Builder(this.activity).setMessage(this.activity.getString(R.string.group_max_member_count, new Object[]{Integer.valueOf(100)})).setPositiveButton(R.string.btn_ok, null).create().show();
                    return true;
                }
                this.activity.addSelected(contact.localId);
            }
            this.activity.contactAdapter.notifyDataSetChanged();
        }
        // Returns true in every case, so the click counts as handled.
        return true;
    }
}
