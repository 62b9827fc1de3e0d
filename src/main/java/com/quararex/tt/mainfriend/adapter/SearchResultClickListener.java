/*
 * Handles a click on a message-search result row. A single match opens the chat at that match's
 * row id, while several matches open SearchChatListActivity with the keyword and the whole result.
 */
package com.quararex.tt.mainfriend.adapter;

import android.view.View;

import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.chat.ui.SearchChatListActivity;
import com.quararex.tt.search.engine.SearchMatch;
import com.quararex.tt.search.engine.SearchResultGroup;

class SearchResultClickListener implements View.OnClickListener {
    final MainFriendExpandableAdapter adapter;
    /**
     * The count is taken at bind time and is never 0, because rows without matches get no
     * listener.
     */
    final int childCount;
    final SearchResultGroup result;
    final SearchMatch child;
    
    SearchResultClickListener(MainFriendExpandableAdapter adapter, int childCount, SearchResultGroup result, SearchMatch child) {
        this.adapter  =  adapter;
        this.childCount = childCount;
        this.result = result;
        this.child = child;
    }

    @Override
    public void onClick(View v) {
        if ( childCount == 1 )
        {
            ChatListActivity.startChattingWithRowId(adapter.context, result.type, result.targetId, child.id);
        }
        else
        {
            // The keyword is read at click time, so it reflects the latest setKeyword call.
            SearchChatListActivity.start(adapter.context, adapter. keyword, result);
        }
    }

}
