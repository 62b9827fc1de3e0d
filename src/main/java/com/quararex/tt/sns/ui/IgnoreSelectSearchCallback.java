/*
 * Search result sink for the ignore selection screen: it replaces the activity's searchResults
 * with the user results and redraws the search adapter.
 */
package com.quararex.tt.sns.ui;

import com.quararex.tt.search.engine.SearchCallback;

import java.util.ArrayList;

class IgnoreSelectSearchCallback implements SearchCallback {
    final IgnoreSelectActivity owner;
    IgnoreSelectSearchCallback(IgnoreSelectActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onSearchFinished(ArrayList userResults, ArrayList chatResults,
            ArrayList groupResults, ArrayList contactResults) {
        // The chat, group and contact lists are ignored; a null or empty user list leaves
        // searchResults empty.
        owner.searchResults.clear();
        if (userResults != null && userResults.size() > 0) {
            owner.searchResults.addAll(userResults);
        }
        owner.searchAdapter.notifyDataSetChanged();
    }

}
