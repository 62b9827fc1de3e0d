/*
 * Refills the selection screen's searchResults from the contact hits of a finished search and
 * redraws the search list. The group, message and thread hits are ignored. In model 3 with
 * subModel 301, users already in group uid are dropped before the results are copied.
 */
package com.quararex.tt.chat.ui;

import java.util.ArrayList;
import java.util.Iterator;

import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.search.engine.SearchCallback;
import com.quararex.tt.search.engine.UserSearchResult;

class SelectCreateSearchCallback implements SearchCallback {
    final SelectCreateActivity activity;

    SelectCreateSearchCallback(SelectCreateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSearchFinished(ArrayList contacts, ArrayList groups, ArrayList messages, ArrayList threads)
    {
        // Cleared before anything else, so a search with no contacts leaves an empty list rather
        // than stale rows.
        this.activity.searchResults.clear();
        if ((contacts != null) && (contacts.size() > 0))
        {
            // When adding members to an existing group, hide users who are already members
            if ((this.activity.model == 3) && (this.activity.subModel == 301))
            {
                // Users are removed from the contacts list passed in, through its iterator, so
                // that list itself is changed.
                ArrayList memberIds = GroupDataProvider.getMemberIdList(this.activity.uid);
                if ((memberIds != null) && (memberIds.size() > 0))
                {
                    Iterator iterator = contacts.iterator();
                    while (iterator.hasNext())
                        if (memberIds.contains(Long.valueOf(((UserSearchResult)iterator.next()).userId)))
                            iterator.remove();
                }
            }
            this.activity.searchResults.addAll(contacts);
        }
        // Redraws even when nothing was added, so the cleared list shows up on screen.
        this.activity.searchAdapter.notifyDataSetChanged();
    }
}
