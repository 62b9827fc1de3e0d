/*
 * Click listener that hides the call log activity's tips window each time its view is tapped.
 */
package com.quararex.tt.ui;

import android.view.View;

class CalllogHideTipsClickListener implements View.OnClickListener {

    final MainCalllogActivity activity;

    CalllogHideTipsClickListener(MainCalllogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideTipsWindow();
    }

}
