/*
 * Click listener that resets the list footer and closes the popup window. The popup is dismissed
 * only when it is showing, while the footer is reset on every click.
 */
package com.quararex.tt.friend;

import android.view.View;

class LocationDismissListener implements View.OnClickListener {

    final LocationBasedActivity activity;

    LocationDismissListener(LocationBasedActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.listView.resetFooter();
        if (activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
    }
}
