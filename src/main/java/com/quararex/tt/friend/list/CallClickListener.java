/*
 * Click handler for a row's call button. It stops any ringing, then posts a message to the call
 * controller's thread with what 1 and a bundle carrying the friend's rowId as "uid" and calltype
 * 2.
 */
package com.quararex.tt.friend.list;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.quararex.tt.call.CallDataUtil;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.dataprovider.ContactInfo;

class CallClickListener implements View.OnClickListener {
	
	final ContactInfo friend;
	
	final FriendCallAdapter owner;
	
	CallClickListener(FriendCallAdapter adapter, ContactInfo friend) {
		owner = adapter;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		CallSession callcontroller = CallCenter.getCallController();
		CallDataUtil.stopPlayRing();
		Bundle bundle = new Bundle();
		Message message = new Message();
		// The target is the rowId of the ContactInfo captured when the row was bound, not its
		// userId.
		bundle.putLong("uid", friend.rowId);
		bundle.putInt("calltype", 2);
		message.what = 1;
		message.setData(bundle);
		callcontroller.sendMessageToThread(message);
		
	}
}
