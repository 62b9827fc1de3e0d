/*
 * Opens a chat for the group search result bound to a row when that row is clicked.
 */
package com.quararex.tt.mainfriend.adapter;

import android.view.View;

import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.search.engine.GroupSearchResult;

class ChatClickListener implements View.OnClickListener {
    final MainFriendExpandableAdapter adapter;
    final GroupSearchResult group;

    ChatClickListener(MainFriendExpandableAdapter adapter,
            GroupSearchResult group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context is read when the click happens, not when the row is bound.
        ChatListActivity.startChattingWithSourceRedirect(adapter.context, 1, group.groupId, 10, false);

    }

}
