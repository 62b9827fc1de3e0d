package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens search mode when the first item of the list is clicked
 *
 */
class SearchHeaderClickListener implements AdapterView.OnItemClickListener{
    
    private final MainSimpleContactsActivity activity;
    
    SearchHeaderClickListener(MainSimpleContactsActivity mainSimpleContactsActivity){
        activity = mainSimpleContactsActivity;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Only position 0, the search header row, opens search mode.
		if (position != 0)
			return;
		activity.showSearchMode();
	}
}
