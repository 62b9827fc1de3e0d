package com.quararex.tt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.account.ReadFlag;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

import java.util.ArrayList;

/**
 * Applies updates to SelectContactsTTCallActivity's contact list on the handler's thread. Message
 * 14 only recomputes mIsWifi and passes it to the adapter. Message 15 also replaces the displayed
 * contacts with the list carried in its bundle and puts an entry for the user's own account first.
 * Other message codes are ignored.
 */
class SelectContactsHandler extends Handler
{

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 14:
			boolean flag;
			// mIsWifi is true only when getNetWorkAliveType() returns 3, and false for any other
			// value.
			if (NetWorkUtil.getNetWorkAliveType() == 3)
				flag = true;
			else
				flag = false;
			activity.mIsWifi = flag;
			// The adapter field is checked before use, so this message changes only mIsWifi when
			// no adapter is set.
			if (activity.mSelectAdapter != null)
			{
				activity.mSelectAdapter.setFreeCallEnabled(activity.mIsWifi);
				activity.mSelectAdapter.notifyDataSetChanged();
			}
			break;

		case 15:
			Bundle bundle = msg.getData();
			// Both keys must be present even though only data0 is read; otherwise the message is
			// dropped with no state changed.
			if (bundle.getSerializable("data0") == null || bundle.getSerializable("data1") == null)
				break;
			boolean flag1;
			if (NetWorkUtil.getNetWorkAliveType() == 3)
				flag1 = true;
			else
				flag1 = false;
			activity.mIsWifi = flag1;
			ArrayList arraylist = (ArrayList)bundle.getSerializable("data0");
			// The own-account entry is built with flagState.enabled false, and its contact comes
			// from UserInfoInterface for the current id.
			ContactItem contactitem = new ContactItem();
			contactitem.flagState = new ReadFlag();
			contactitem.flagState.enabled = false;
			contactitem.contact = UserInfoInterface.getUserInfo(MessageInterface.getSelfImid());
			activity.mDisplayList.clear();
			activity.mDisplayList = new ArrayList(arraylist);
			// Index 0 puts the user's own entry above the received contacts, so 5 received
			// contacts give 6 rows.
			activity.mDisplayList.add(0, contactitem);
			activity.mSelectAdapter.setFreeCallEnabled(activity.mIsWifi);
			activity.mSelectAdapter.setContacts(activity.mDisplayList);
			// Clearing the received list leaves the display intact because mDisplayList is a
			// separate copy.
			arraylist.clear();
			activity.mSelectAdapter.notifyDataSetChanged();
			break;
		}
	}

	final SelectContactsTTCallActivity activity;

	SelectContactsHandler(SelectContactsTTCallActivity selectcontactsttcallactivity)
	{
		super();
		activity = selectcontactsttcallactivity;
	}
}
