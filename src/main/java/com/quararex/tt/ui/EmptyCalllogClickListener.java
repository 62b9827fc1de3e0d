/*
 * Click listener bound to the call log activity; its onClick takes no action.
 */
package com.quararex.tt.ui;

import android.view.View;

class EmptyCalllogClickListener implements View.OnClickListener {

    final MainCalllogActivity activity;

    EmptyCalllogClickListener(MainCalllogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }

}
