package com.quararex.tt.chat.ui.refresh;

/**
 * Called when the user pulls the list down to load more.
 */
public interface OnRefreshListener {
	void onRefresh();
}
