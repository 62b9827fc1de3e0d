/*
 * Click listener that keeps a PullToRefreshAdapterViewBase reference, but its onClick body is
 * empty, so a click produces no action.
 */
package com.quararex.tt.group.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	
	final PullToRefreshAdapterViewBase pullView;
	
	EmptyClickListener(PullToRefreshAdapterViewBase context) {
		pullView = context;
	}

    public void onClick(View v) {
    }
}
