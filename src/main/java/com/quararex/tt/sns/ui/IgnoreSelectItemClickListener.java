/*
 * Click handler for the friend selection list that toggles the clicked user's id in the activity's
 * selected set, reading the item from whichever adapter the current search mode shows.
 */
package com.quararex.tt.sns.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.search.engine.UserSearchResult;
import com.quararex.tt.util.AppLogger;

class IgnoreSelectItemClickListener implements AdapterView.OnItemClickListener {
    final IgnoreSelectActivity owner;
    IgnoreSelectItemClickListener(IgnoreSelectActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
        long uid;

        try {
            // List positions count header rows, so they are removed first; with one header, a
            // click at pos 3 reads adapter item 2.
            int position = pos - owner.friendList.getHeaderViewsCount();
            // Search results carry userId while contact rows carry contact.localId; both end up in
            // the same long uid used as the set key.
            if (owner.searchMode) {
                UserSearchResult info = (UserSearchResult)owner.searchAdapter.getItem(position);
                uid = info.userId;
            } else {
                ContactItem info = (ContactItem)owner.allFriendsAdapter.getItem(position);
                uid = info.contact.localId;
            }

            if (owner.selectedSet == null) {
                AppLogger.error(owner.LOG_TAG, "mSelectSet is null in onItemClickListener");
                return;
            }

            // Clicking an already selected user deselects it, so each click flips membership.
            if (owner.selectedSet.contains(uid)) {
                owner.selectedSet.remove(uid);
            } else {
                owner.selectedSet.add(uid);
            }

            owner.updateConfirmButton();
            // Both adapters are redrawn regardless of search mode, after the confirm button is
            // updated.
            owner.allFriendsAdapter.notifyDataSetChanged();
            owner.searchAdapter.notifyDataSetChanged();

        } catch(Exception e) {
            // Any exception, such as a ClassCastException from an unexpected item type, is only
            // printed and the click is dropped.
            e.printStackTrace();
        }

    }

}
