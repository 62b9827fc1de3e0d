package com.quararex.tt.baseui;

import android.content.Intent;
import android.view.View;

import com.quararex.tt.crashlog.EventDispatcher;

/**
 * The search bar's close button: clears the input, hides the keyboard and sends the same
 * search-close event as ui.SearchCloseListener does for the contact screens.
 */
class SearchCloseListener implements View.OnClickListener {

	final SearchBar bar;

	SearchCloseListener(SearchBar bar) {
		this.bar = bar;
	}

	public void onClick(View view) {
		bar.setEditInputNull();
		bar.hideInputMethod();
		Intent intent = new Intent("intent.search.close");
		EventDispatcher.getInstance().notifyListeners(1073745926, 0, intent);
	}
}
