/*
 * On a successful reply, removes the call-log records for the first returned profile's uin;
 * timeout and failure do nothing.
 */
package com.quararex.tt.makefriend.task;

import com.quararex.tt.friend.dataprovider.CallLogRecorder;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.newmessage.task.UserInfoTemplate;

public class FriendBlockHandler extends UserInfoTemplate {

	@Override
	public int getType() {
		return 16;
	}

	@Override
	public void onTimeout(long[] uins) {
	}

	@Override
	public void onSuccess(long[] uins, Object data) {

        FriendDetailListResponse ack = (FriendDetailListResponse)data;
         // The length and null checks stop an empty or partly filled reply from throwing; only
         // item 0 is used.
         if (ack.items != null && ack.items.length > 0 && ack.items[0] != null) {
             CallLogRecorder.removeCallLogRecords(ack.items[0].uin);
         }
	}

	@Override
	public void onFail(long[] uins) {
	}

}
