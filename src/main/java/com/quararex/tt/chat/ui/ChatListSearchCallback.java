/*
 * Turns a finished search into grouped sections for the chat list's search view. friendList holds
 * the section titles in order (contacts, groups, records), and friendsById maps each title to its
 * items. Empty sections get no title, and every group is then expanded.
 */
package com.quararex.tt.chat.ui;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.search.engine.SearchCallback;

import java.util.ArrayList;

class ChatListSearchCallback implements SearchCallback {
    final ChatListActivity activity;

    ChatListSearchCallback(ChatListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSearchFinished(ArrayList contacts, ArrayList groups, ArrayList messages, ArrayList threads)
    {
        // Both are cleared so results of an earlier search never mix with this one.
        this.activity.friendList.clear();
        this.activity.friendsById.clear();
        if ((contacts != null) && (contacts.size() > 0))
        {
            String str = this.activity.getString(R.string.text_chat_friend_contact);
            this.activity.friendList.add(str);
            this.activity.friendsById.put(str, contacts);
        }
        if ((groups != null) && (groups.size() > 0))
        {
            String str = this.activity.getString(R.string.text_chat_friend_group);
            this.activity.friendList.add(str);
            this.activity.friendsById.put(str, groups);
        }
        // Threads come before single messages in the records section; unlike contacts and groups,
        // these two lists are expected to be non-null.
        ArrayList records = new ArrayList();
        records.addAll(threads);
        records.addAll(messages);
        if (records.size() > 0)
        {
            String str = this.activity.getString(R.string.text_chat_friend_record);
            this.activity.friendList.add(str);
            this.activity.friendsById.put(str, records);
        }
        this.activity.friendSearchAdapter.notifyDataSetChanged();
        // Expands as many groups as there are section titles; for example, contacts plus records
        // expands 2.
        ChatTextFormatter.expandAllGroups(this.activity.searchResultList, this.activity.friendList.size());
    }
}
