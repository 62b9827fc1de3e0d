/*
 * Click handler for a call row's avatar. When PicPathUtil reports a middle picture for the
 * friend's rowId, it opens ViewFriendPhotoActivity with that rowId as "NUMBER" and "POS" 0;
 * otherwise the click does nothing.
 */
package com.quararex.tt.friend.list;

import android.content.Intent;
import android.view.View;

import com.quararex.tt.dataprovider.ContactInfo;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.uifriend.ViewFriendPhotoActivity;

class FriendPhotoClickListener implements View.OnClickListener {

	final ContactInfo friend;

	final FriendCallAdapter owner;

	FriendPhotoClickListener(FriendCallAdapter owner, ContactInfo friend) {
		this.owner = owner;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {

		if (PicPathUtil.hasMiddlePic(friend.rowId)) {
			Intent intent = new Intent();
			intent.setClass(owner.context, ViewFriendPhotoActivity.class);
			intent.putExtra("NUMBER", friend.rowId);
			intent.putExtra("POS", 0);
			owner.context.startActivity(intent);
		}
	}
}
