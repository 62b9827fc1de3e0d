/*
 * Item click listener for the filtered contact list that flags the activity to resume its search
 * when a result is tapped.
 */
package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

class FilterSearchItemClickListener implements AdapterView.OnItemClickListener {

    final MainContactsActivity activity;

    FilterSearchItemClickListener(MainContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int posttion, long id) {
        // The flag is set before the adapter is consulted, so it is set even when the adapter has
        // no items.
        activity.mResumeSearch = true;
        if (activity.mfilterAdapter.getItems() == null
                || activity.mfilterAdapter.getContact(posttion) != null) {
        }

    }

}
