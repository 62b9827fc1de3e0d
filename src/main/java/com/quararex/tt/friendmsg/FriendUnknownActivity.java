/*
 * Shows a list of records in a ListView and switches between that list and an empty-state layout
 * depending on whether any records arrive. Each onResume sends a request through MsgRecordManager.
 * The records come back later through onFriendEvent, because onCreate registers the activity with
 * FriendEventDispatcher and onDestroy unregisters it. The FriendPicLoader built in onCreate is
 * given to the adapter, resumed on every onResume and stopped in onDestroy.
 */
package com.quararex.tt.friendmsg;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quararex.tt.R;
import com.quararex.tt.baseui.FriendPicLoader;
import com.quararex.tt.friendmsg.adapter.CallLogAdapter;
import com.quararex.tt.friendmsg.dataprovider.NearbyEventListener;
import com.quararex.tt.friendmsg.handler.FriendEventDispatcher;
import com.quararex.tt.friendmsg.manager.MsgRecordManager;
import com.quararex.tt.util.AppSettings;

import java.util.ArrayList;

public class FriendUnknownActivity extends Activity implements View.OnClickListener, NearbyEventListener
{
	private FriendPicLoader picLoader;
	private long userId;

	private RelativeLayout emptyLayout = null;
	private View listHolder = null;
	protected ListView listView;
	private CallLogAdapter adapter;

	/**
	 * Called from onCreate after the adapter is attached. Item clicks and context menus go to
	 * separate listener classes that receive this activity.
	 */
	private void setListeners()
	{
		listView.setOnItemClickListener(new UnknownItemClickListener(this));
		listView.setOnCreateContextMenuListener(contextMenuListener);
	}

	/**
	 * Built during field initialization, so it already exists when onCreate calls setListeners.
	 */
	public final View.OnCreateContextMenuListener contextMenuListener = new UnknownContextMenuListener(this);

	private void loadUnknownFriends()
	{
		// Returns nothing. The list is filled only when onFriendEvent later receives event type
		// 65647.
		MsgRecordManager.loadRecords(1, 50);
	}

	@Override
	public void onFriendEvent(int aType, int errorCode, Object data)
	{
		// Only type 65647 is handled, and every other event type from the dispatcher is ignored.
		switch (aType)
		{
		case 65647:
			Bundle bundle = (Bundle) data;
			bundle.getInt("uIndex");
			bundle.getInt("uCount");
			// The records are stored in the bundle under "data0". A missing or empty list shows
			// the empty layout instead of the list.
			ArrayList aLogList = (ArrayList) bundle.getSerializable("data0");

			if (aLogList != null && aLogList.size() > 0)
			{
				adapter.setData(aLogList);
				emptyLayout.setVisibility(View.GONE);
				listHolder.setVisibility(View.VISIBLE);
			}
			else
			{
				emptyLayout.setVisibility(View.VISIBLE);
				listHolder.setVisibility(View.GONE);
			}
			// The adapter is notified in both branches, so an empty result still redraws the list.
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_friend_unknown);

		// The user id is read before the adapter is built because the adapter takes it in its
		// constructor.
		userId = Long.valueOf(AppSettings.getInstance().getUserId(this));
		picLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
		picLoader.setMakeFriendPic(true);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_ignore_all).setOnClickListener(this);
		emptyLayout = (RelativeLayout) findViewById(R.id.layout_unknownconversation);
		// This looks up the same view id as listView below, so hiding listHolder hides the list
		// itself.
		listHolder = findViewById(R.id.list_friend_unknown);

		adapter = new CallLogAdapter(this, userId);
		adapter.setPicLoader(picLoader);

		listView = (ListView) findViewById(R.id.list_friend_unknown);
		listView.setAdapter(adapter);
		setListeners();
		// Registered last, because onFriendEvent uses the adapter and the views set up above.
		FriendEventDispatcher.registerObserver(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (picLoader != null)
		{
			picLoader.stop();
		}
		FriendEventDispatcher.unregisterObserver(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Records are requested again on every resume, so coming back to this screen refreshes the
		// list.
		loadUnknownFriends();
		if (picLoader != null)
		{
			picLoader.resume();
		}
	}

}
