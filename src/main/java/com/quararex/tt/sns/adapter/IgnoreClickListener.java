/*
 * Handles the remove button of one hidden-user row. It adds the user's localId to the adapter's
 * ignoredUsers set, calls ShieldListFacade.showUser, then rebinds rows through
 * notifyDataSetChanged. On rebind, a user in that set is drawn with a spinner and a disabled
 * button.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.sns.facade.ShieldListFacade;

class IgnoreClickListener implements View.OnClickListener{
	final IgnoreListAdapter adapter;
	final ChatMessage user;
	IgnoreClickListener(IgnoreListAdapter adapter, ChatMessage user) {
		super();
		this.adapter = adapter;
		this.user = user;
	}
    @Override
    public void onClick(View v) {
        adapter.ignoredUsers.add(user.localId);
        ShieldListFacade.showUser(user.localId);

        adapter.notifyDataSetChanged();
    }
}
