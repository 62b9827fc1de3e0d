/*
 * Toggles one contact's open state by editing the adapter's two override sets, then redraws the
 * list. A contact found in either set is removed from it and falls back to its ShieldListFacade
 * state. Any other contact is added to the set that flips that state: openedUsers for a blocked
 * contact, closedUsers for one that is not blocked.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.sns.facade.ShieldListFacade;

class OpenCheckClickListener implements View.OnClickListener {
    final OpenListAdapter parent;
    final ChatMessage item;
    
    OpenCheckClickListener(OpenListAdapter parent, ChatMessage item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The sets are checked before the facade, in the same order bindView reads them, so a
        // second click undoes the first.
        if (parent.openedUsers.contains(item.localId)) {
            parent.openedUsers.remove(item.localId);
        } else if (parent.closedUsers.contains(item.localId)){
            parent.closedUsers.remove(item.localId);
        } else if (ShieldListFacade.isBlocked(item.localId)){
            parent.openedUsers.add(item.localId);
        } else {
            parent.closedUsers.add(item.localId);
        }
        // Rebinding the rows makes the button style follow the new set contents.
        parent.notifyDataSetChanged();
    }
}
