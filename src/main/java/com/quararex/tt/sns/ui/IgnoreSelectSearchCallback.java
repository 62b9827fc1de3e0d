package com.quararex.tt.sns.ui;

import com.quararex.tt.search.engine.SearchCallback;

import java.util.ArrayList;

class IgnoreSelectSearchCallback implements SearchCallback {
    final IgnoreSelectActivity owner;
    IgnoreSelectSearchCallback(IgnoreSelectActivity activity) {
        this.owner = activity;
    }

    /**
     * Only the first result list is shown. A null or empty one still clears the previous results
     * before the refresh.
     */
    @Override
    public void onSearchFinished(ArrayList arg0, ArrayList arg1,
            ArrayList arg2, ArrayList arg3) {
        owner.searchResults.clear();
        if (arg0 != null && arg0.size() > 0) {
            owner.searchResults.addAll(arg0);
        }
        owner.searchAdapter.notifyDataSetChanged();
    }

}
