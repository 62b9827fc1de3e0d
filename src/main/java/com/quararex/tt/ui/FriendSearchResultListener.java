/*
 * Rebuilds friend search results as titled sections. Friends, groups and call records each become
 * a section title mapped to their list, added in that order and only when non-empty. The search
 * adapter then refreshes and every section is expanded.
 */
package com.quararex.tt.ui;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.search.engine.SearchCallback;

import java.util.ArrayList;

class FriendSearchResultListener implements SearchCallback {

    final MainFriendActivity activity;

    FriendSearchResultListener(MainFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchFinished(ArrayList friendList, ArrayList groupList, ArrayList registerRecordsList, ArrayList unregisterRecordsList) {
        // Both structures are cleared first, so sections from the previous query do not remain and
        // a query with no hits leaves them empty.
        activity.mSearchGroupList.clear();
        activity.mSearchChildListMap.clear();
        if (friendList != null && friendList.size() > 0) {
            String moTitle = activity.getString(R.string.text_chat_friend_contact);
            activity.mSearchGroupList.add(moTitle);
            activity.mSearchChildListMap.put(moTitle, friendList);
        }

        if (groupList != null && groupList.size() > 0) {
            String moTitle = activity.getString(R.string.text_chat_friend_group);
            activity.mSearchGroupList.add(moTitle);
            activity.mSearchChildListMap.put(moTitle, groupList);
        }

        // Unregistered records are placed before registered ones in the combined record section.
        ArrayList searchRecList = new ArrayList();
        searchRecList.addAll(unregisterRecordsList);
        searchRecList.addAll(registerRecordsList);
        if (!searchRecList.isEmpty()) {
            String moTitle = activity.getString(R.string.text_chat_friend_record);
            activity.mSearchGroupList.add(moTitle);
            activity.mSearchChildListMap.put(moTitle, searchRecList);
        }
        activity.mSearchAdapter.notifyDataSetChanged();
        // The expansion count equals the number of sections actually added, from 0 to 3.
        ChatTextFormatter.expandAllGroups(activity.mSearchListView,
                activity.mSearchGroupList.size());
    }

}
