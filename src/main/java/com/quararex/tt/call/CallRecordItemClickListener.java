/*
 * Reacts to a tap on the call member list, using the tapped position as an index into
 * getDisplayMembers. A null entry at that position starts contact invitation, and a tap on a real
 * member does nothing.
 */
package com.quararex.tt.call;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.adapter.CallEntry;
import com.quararex.tt.call.base.CallCenter;

class CallRecordItemClickListener implements AdapterView.OnItemClickListener {
	final CallActivity activity;
	
	CallRecordItemClickListener(CallActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		CallEntry item = (CallEntry) CallCenter.getCallController().getDisplayMembers().get(i);
    	if (item == null) {
    		activity.inviteContacts();
    	}
	}
}
