/*
 * Returns true for every group click, which marks it handled, so tapping a section header in the
 * expandable list does not expand or collapse it.
 */
package com.quararex.tt.chat.ui;

import android.view.View;
import android.widget.ExpandableListView;

class SelectCreateGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final SelectCreateActivity activity;

    SelectCreateGroupClickListener(SelectCreateActivity activity)
    {
        this.activity = activity;
    }

    public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id)
    {
        return true;
    }
}
