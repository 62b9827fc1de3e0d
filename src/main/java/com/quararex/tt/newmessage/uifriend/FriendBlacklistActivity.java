/*
 * Shows blacklisted users in a ListView through BlacklistAdapter, switching to an empty layout
 * when there are none. The blacklist is requested from FriendListLoader on each onResume and on
 * events 8202, 8204 and 8205 with arg 1. Results arrive as observer events that onEvent turns into
 * handler messages whose what equals the event code, and BlacklistHandler processes them. A
 * FriendPicLoader supplies the avatars; its cache is trimmed on profile events, it is paused and
 * resumed with the activity, and it is released in onDestroy.
 */
package com.quararex.tt.newmessage.uifriend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.adapter.BlacklistAdapter;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class FriendBlacklistActivity extends BaseTTActivity implements
		View.OnClickListener, EventObserver {
	private static String TAG = "MakeFriendBlacklistActivity";

	protected ListView blacklistView;

	BlacklistAdapter blacklistAdapter;

	/**
	 * A FriendPicLoader, handed to the adapter as its item action listener.
	 */
	private FriendPicLoader profileAdapter;

	/**
	 * Same list instance the adapter displays.
	 */
	List blacklistUsers = new ArrayList();

	private RelativeLayout emptyLayout = null;
	private View listContainer = null;

	private Handler handler = new BlacklistHandler(this);

	/**
	 * An index at or beyond the list size is ignored; otherwise the follow dialog opens for that
	 * entry's localId with arguments 4 and 0.
	 */
	final void openFriendProfile(int paramInt) {
		if (paramInt < blacklistUsers.size()) {
			FriendActionHelper.showFollowDialog(
					this
					, ((ChatMessage) blacklistUsers.get(paramInt)).localId, 4, 0);
		}
	}

	private void setItemClickListener() {

		blacklistView.setOnItemClickListener(new BlacklistItemClickListener(this));

	}

	/**
	 * An out-of-range index is ignored; otherwise the restore dialog opens for that entry's
	 * localId with 4 and (byte) 1.
	 */
	final void openFriendOptions(int paramInt) {
		if (paramInt < blacklistUsers.size())
			FriendActionHelper.showRestoreDialog(this
					, ((ChatMessage) blacklistUsers.get(paramInt)).localId, 4,
					(byte) 1);
	}

	/**
	 * Requires onCreate to have bound both views; an empty list shows the empty layout and hides
	 * the list container.
	 */
	public void updateEmptyState() {

		if (blacklistUsers.size() == 0) {
			this.emptyLayout.setVisibility(View.VISIBLE);
			this.listContainer.setVisibility(View.GONE);
		} else {
			this.emptyLayout.setVisibility(View.GONE);
			this.listContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		// Only the back button is handled.
		case R.id.btn_title_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_friend_blacklist);
		// Created first so it can be passed to the adapter below.
		profileAdapter = new FriendPicLoader(this,
				R.drawable.default_contact_icon);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		this.emptyLayout = (RelativeLayout) findViewById(R.id.layout_noblackfriend);
		this.listContainer = findViewById(R.id.list_friend_blacklist);

		this.blacklistAdapter = new BlacklistAdapter(this, this.blacklistUsers);

		this.blacklistAdapter.setItemActionListener(profileAdapter);
		this.blacklistView = ((ListView) findViewById(R.id.list_friend_blacklist));
		this.blacklistView.setAdapter(this.blacklistAdapter);
		setItemClickListener();
		// The list starts empty, so the first state shown is the empty layout until a load result
		// arrives.
		updateEmptyState();
		UIEventCenter.registerObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UIEventCenter.unregisterObserver(this);
		if(profileAdapter!=null)
			profileAdapter.release();
	}

	@Override
	public void onEvent(int eventType, int arg, Object obj) {

		AppLogger.debug(TAG, "paramInt1:" + eventType
				+ " paramInt2:" + arg);
		switch (eventType) {
		// obj is cast to a Bundle and becomes the message data.
		case 8196:
			Message msg = handler.obtainMessage(8196);
			msg.setData((Bundle) obj);

			handler.sendMessage(msg);

			break;
		case 8198:
			Message msg1 = handler.obtainMessage(8198);
			Bundle bundle = new  Bundle();
			// obj must be a non-null Boolean, because unboxing null throws.
			bundle.putBoolean("bSuccess", (Boolean) obj);
			msg1.setData(bundle);
			handler.sendMessage(msg1);

			break;
		case 8200:
			Message msg3 = handler.obtainMessage(8200);
			handler.sendMessage(msg3);
			break;
		// These three events, when arg is 1, each trigger a fresh blacklist request.
		case 8202:
			if (arg == 1) {
				FriendListLoader.loadBlackList();
			}
			break;
		case 8205:
			if (arg == 1) {
				FriendListLoader.loadBlackList();
			}
			break;
		case 8204:
			if (arg == 1) {
				FriendListLoader.loadBlackList();
			}
			break;

		// MessageRecord.timestamp serves as the id key for the picture cache; with arg 0 the
		// message is sent even when obj is null or of another type.
		case 12290: {
	            if (arg == 0) {
	                    if(profileAdapter!=null&&obj!=null&&obj instanceof MessageRecord){
	                        MessageRecord msgRecord = (MessageRecord)obj;
	                        profileAdapter.removeCached(msgRecord.timestamp);
	                        profileAdapter.clearMissing(msgRecord.timestamp);
	                    }
	                    handler.sendEmptyMessage(12290);
	            }


	            break;
		}
	    case 12291: {

	            // Only the cached picture is dropped here, keyed by userId; the missing mark is
	            // kept.
	            if (arg == 0 && obj!=null) {
	                    if(profileAdapter!=null&&obj!=null&&obj instanceof MessageInfo){
                            MessageInfo msgInfo = (MessageInfo)obj;
                            profileAdapter.removeCached(msgInfo.userId);
                    }
	                    handler.sendEmptyMessage(12291);
	                }
	                break;

            }

	        case 12293: {
                    // With arg 0, the cached picture keyed by timestamp is dropped, and message
                    // 12293 is sent whether or not obj matched.
                    if(arg == 0){
                    if(profileAdapter!=null&&obj!=null&&obj instanceof MessageRecord){
                        MessageRecord msgRecord = (MessageRecord)obj;
                        profileAdapter.removeCached(msgRecord.timestamp);
                }

                        handler.sendEmptyMessage(12293);
                    }
                    break;
                }
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (profileAdapter != null)
			profileAdapter.pause();

	}

	@Override
	protected void onResume() {
		super.onResume();
        if(profileAdapter!=null)
            profileAdapter.resume();

        // Requested on every resume, including the first one after onCreate, which is what fills
        // the initially empty list.
        FriendListLoader.loadBlackList();

	}
}
