/*
 * Click listener that hides the contacts activity's tips window each time its view is tapped.
 */
package com.quararex.tt.ui;

import android.view.View;

class ContactsHideTipsClickListener implements View.OnClickListener {

    final MainContactsActivity activity;

    ContactsHideTipsClickListener(MainContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideTipsWindow();
    }

}
