/*
 * Returning true consumes group clicks, so tapping a group never expands or collapses it.
 */
package com.quararex.tt.chat.notify;

import android.view.View;
import android.widget.ExpandableListView;

final class NoopGroupClickListener implements
        ExpandableListView.OnGroupClickListener {

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        return true;
    }
}
