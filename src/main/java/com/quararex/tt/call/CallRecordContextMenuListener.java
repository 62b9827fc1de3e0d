/*
 * Fills the context menu for a long-pressed row of the call member list.
 */
package com.quararex.tt.call;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.adapter.CallEntry;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.dataprovider.DataCenter;

class CallRecordContextMenuListener implements View.OnCreateContextMenuListener {
	final CallActivity activity;

	CallRecordContextMenuListener(CallActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		if (activity.contextItem != null){
			activity.contextItem = null;
		}
		
		CallSession controller = CallCenter.getCallController();
		// The row position indexes getDisplayMembers directly, so the list must show members in
		// that same order. The chosen entry stays in activity.contextItem after this returns.
		activity.contextItem = (CallEntry) controller.getDisplayMembers().get(info.position);
		if (activity.contextItem != null) {
			// The menu is built unless the lookup returns -1. A null entry or -1 adds nothing to
			// the menu.
			if (DataCenter.getContactIdByTelephone(activity.contextItem.number) != -1) {
				activity.buildContextMenu(menu);
			}
		}
	}
}
