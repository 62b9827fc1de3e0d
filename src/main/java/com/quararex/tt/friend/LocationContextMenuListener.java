/*
 * Builds the long-press menu for a row of LocationBasedActivity's list by passing the pressed
 * row's adapter position to the activity.
 */
package com.quararex.tt.friend;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

class LocationContextMenuListener implements View.OnCreateContextMenuListener {
    final LocationBasedActivity activity;

    LocationContextMenuListener(LocationBasedActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // menuInfo must be an AdapterContextMenuInfo, as it is for AdapterView rows; otherwise
        // this cast throws.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        activity.buildContextMenu(menu, info.position);
    }
}
