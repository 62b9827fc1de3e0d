/*
 * Opens the chat at a tapped search hit. The row index selects a match, so rows must line up with
 * searchResult.matches. The match id is passed as the row id, along with the result's type and
 * target.
 */
package com.quararex.tt.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.search.engine.SearchMatch;

class SearchChatItemClickListener implements AdapterView.OnItemClickListener {
    final SearchChatListActivity activity;

    SearchChatItemClickListener(SearchChatListActivity searchchatlistactivity) {
        super();
        activity = searchchatlistactivity;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        SearchMatch match = activity.searchResult.matches.get(i);
        ChatListActivity.startChattingWithRowId(activity, activity.searchResult.type, activity.searchResult.targetId, match.id);
    }
}
