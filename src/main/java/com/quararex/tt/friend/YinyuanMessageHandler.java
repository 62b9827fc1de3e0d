/*
 * Turns result messages into UI on YinyuanActivity. Code 1 shows the call-failed dialog, 3 a
 * draw-info dialog built from the FriendOperationExtra, and 4 the add-time dialog. Code 6 opens
 * YinyuanSmsModeActivity with the long array from msg.obj under "sndaIDs".
 */
package com.quararex.tt.friend;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.friend.actions.YinyuanDialogs;
import com.quararex.tt.friend.protocol.FriendOperationExtra;

class YinyuanMessageHandler extends Handler {
	final YinyuanActivity activity;

	YinyuanMessageHandler(YinyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.playNoteSound();
			YinyuanDialogs.showCallFailDialog(activity);
			break;
		case 3:
			FriendOperationExtra _info = (FriendOperationExtra) msg.obj;
			activity.playNoteSound();
			YinyuanDialogs.showDrawInfoDialog(activity, _info);
			break;
		case 6: {
			final Intent intent = new Intent(activity,
					YinyuanSmsModeActivity.class);
			final long friends[] = (long[]) msg.obj;
			intent.putExtra("sndaIDs", friends);
			activity.startActivity(intent);
		}
			break;
		case 4:
			// msg.obj must hold an Integer here, because a null value would throw when it is
			// unboxed.
			final int moreMinutes = (Integer) msg.obj;
			activity.playNoteSound();
			YinyuanDialogs.showAddTimeDialog(activity, moreMinutes);
			break;
		}
	}
}
