/*
 * On long press, opens the activity's context menu for the row's parent view.
 */
package com.quararex.tt.adapter;

import android.app.Activity;
import android.view.View;

class FilterItemLongClickListener implements android.view.View.OnLongClickListener {

    FilterItemLongClickListener(CalllogFilterAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean onLongClick(View view) {
		// Any failure, such as a context that is not an Activity, is printed and ignored.
		// Returning true consumes the long press.
		try {
			((Activity) adapter.context)
					.openContextMenu((View) view.getParent());
		} catch (Exception e) {
			e.printStackTrace();
		}
        return true;
    }

    final CalllogFilterAdapter adapter;
}
