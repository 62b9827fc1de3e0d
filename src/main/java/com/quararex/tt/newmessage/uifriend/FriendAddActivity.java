/*
 * Screen for adding contacts: it offers buttons for search, QR scanning and two other discovery
 * screens, plus an expandable list of unadded and recommended users shown through
 * MakeFriendContactAdapter. onCreate sets things up in a fixed order: it registers for UI events,
 * builds the adapter, binds views, wires clicks, calls switchMode(MODE_ALL) to request a list
 * update and attach the adapter, then expands the groups and sets the empty view. onEvent converts
 * observer events into handler messages 11, 12 and 13, which FriendAddHandler processes. The two
 * user lists are the same objects the adapter reads.
 */
package com.quararex.tt.newmessage.uifriend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.friend.LocationBasedActivity;
import com.quararex.tt.friend.YinyuanActivity;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.adapter.MakeFriendContactAdapter;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.qrcode.ui.QrCodeScanActivity;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FriendAddActivity extends BaseTTActivity implements EventObserver {
	static String TAG = "FriendAddActivity";
    /**
     * Request code handed to QrCodeScanActivity.start.
     */
    private static final int REQUETCODE_qrscan = 6;
	MakeFriendContactAdapter adapter;
	HashSet selectedSet;
	private static final int MODE_ALL = 0;

    private Button searchButton;
	private Button lbsButton;
	/**
	 * Used both as the request code for the search screen and as the result code that
	 * onActivityResult checks.
	 */
	public static int REQEST_SEARCH = 20;
	private Button yinyuanButton;

	private LinearLayout emptyView;
    private Button qrcodeButton;


    private int currentMode;

	ExpandableListView recommendList;

    /**
     * These list instances are passed to the adapter by reference, so filling them and notifying
     * the adapter updates the display.
     */
    List unaddUsers = new ArrayList();
	List recommendUsers = new ArrayList();

	private FriendPicLoader picLoader;

	private Handler handler = new FriendAddHandler(this);

	/**
	 * picLoader comes from a static field on MainActivity and may be null, which is why the
	 * lifecycle and event code check it.
	 */
	private void initAdapter() {

        picLoader = MainActivity.mPicLoader;

		selectedSet = new HashSet();

		adapter = new MakeFriendContactAdapter(this, selectedSet, picLoader, handler, unaddUsers, recommendUsers);
	}

	/**
	 * Collapses every index from the given one up to recommendList.getCount(). For example, with
	 * count 3 and from 1, indexes 1 and 2 are collapsed; when from >= count, nothing happens.
	 */
	final void collapseGroupsFrom(int from) {
		int count = this.recommendList.getCount();
		if (from < count)
			for (; from < count; ++from)
				this.recommendList.collapseGroup(from);
	}

	private void initViews() {
		this.searchButton = ((Button) findViewById(R.id.btn_search));
		this.qrcodeButton = ((Button) findViewById(R.id.btn_qrcode));
		this.yinyuanButton = (Button)findViewById(R.id.btn_yinyuan);
		this.lbsButton = ((Button) findViewById(R.id.btn_lbs));

		this.recommendList = ((ExpandableListView) findViewById(R.id.listview_recommend));
		this.emptyView = ((LinearLayout) findViewById(R.id.layout_empty));

		this.recommendList.setGroupIndicator(null);
		this.recommendList.setChildIndicator(null);
		this.recommendList
				.setOnGroupClickListener(new GroupClickIgnoreListener(this));
	}

	/**
	 * Expands indexes 0 through getCount()-1, so it only has an effect after switchMode has
	 * attached the adapter.
	 */
	final void expandAllGroups() {
		int count = this.recommendList.getCount();
		for (int i = 0; i < count; ++i)
			this.recommendList.expandGroup(i);
	}

	/**
	 * The list is shown if either list has entries, and a null list counts as zero; otherwise the
	 * empty layout is shown.
	 */
	final void updateEmptyView() {
		int unaddSize = 0;
		int recommendSize = 0;

		if (this.recommendUsers != null)
			recommendSize = this.recommendUsers.size();
		if (this.unaddUsers != null)
			unaddSize = this.unaddUsers.size();

		if ((recommendSize != 0) || (unaddSize != 0)) {
			this.recommendList.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.GONE);
		}
		else {
			this.recommendList.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run after initViews, because the buttons are assigned there.
	 */
	private void setClickListeners() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		this.searchButton.setOnClickListener(this);
		this.qrcodeButton.setOnClickListener(this);
		this.yinyuanButton.setOnClickListener(this);
		this.lbsButton.setOnClickListener(this);

	}

	/**
	 * Only MODE_ALL does anything beyond storing the mode: it requests a list update with true
	 * (event 8227 requests one with false), reattaches the adapter and notifies it.
	 */
	public void switchMode(int mode) {
		this.currentMode = mode;
		switch(currentMode){
		case MODE_ALL:
			{
				FriendListLoader.loadFriendListUpdate(true);

			}
			AppLogger.debug(TAG, "getUnAddUserList");

				recommendList.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			break;
		}
	}


	@Override
	protected void onActivityResult(int paramInt1, int paramInt2, Intent data) {
		// Finishes whenever the result code equals REQEST_SEARCH, whatever the request code was.
		if (paramInt2 == REQEST_SEARCH) {
			finish();
		}
	}

	@Override
	public void onClick(View paramView) {
		super.onClick(paramView);
		switch (paramView.getId()) {

		case R.id.btn_lbs:
		case R.id.btn_yinyuan:{
			// Only these two buttons require login; the QR and search buttons open without the
			// check.
			if (!MessageInterface.isFriLoggedIn()){
				Toast.makeText(this, getResources().getString(R.string.refreshing_makefriend_unlogin), Toast.LENGTH_SHORT).show();
				return ;
			}
			if(paramView.getId() ==R.id.btn_yinyuan)
				startActivity(new Intent(this, YinyuanActivity.class));
			else {

                LocationBasedActivity.start(this);
			}

			break;
            }
        case R.id.btn_qrcode:
            QrCodeScanActivity.start(this, REQUETCODE_qrscan);
            break;
		case R.id.btn_search:{
			Intent intent = new Intent(this, FriendSearchActivity.class);
			startActivityForResult(intent, REQEST_SEARCH);
			break;
            }
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_friend_add);
		// Registered before the adapter exists; onDestroy unregisters.
		UIEventCenter.registerObserver(this);
        initAdapter();
		initViews();
		setClickListeners();
		switchMode(MODE_ALL);
		expandAllGroups();
		updateEmptyView();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		UIEventCenter.unregisterObserver(this);
	}

	@Override
	public void onEvent(int eventType, int arg, Object obj) {

		AppLogger.debug(TAG, "onEvent paramInt1:" + eventType + " paramInt2:"
				+ arg);
		switch (eventType) {
		case 8227:
			FriendListLoader.loadFriendListUpdate(false);
			break;
		// obj must be a Bundle, which travels as the data of message 11; a null obj is logged and
		// dropped.
		case 8207:{
			AppLogger.debug(TAG, "notify unadd userlist");
			if(obj == null) {
				AppLogger.debug(TAG, "notify unadd userlist null");
				break;
			}
			Message msg = handler.obtainMessage(11);
			msg.setData((Bundle)obj);
			handler.sendMessage(msg);
			break;
            }
		// With arg 1, obj is forwarded as msg.obj of message 12.
		case 8202:
		case 8225:
			if(arg == 1&&obj!=null){
				Message msg = handler.obtainMessage(12, obj);

				handler.sendMessage(msg);
			}

			break;
        // For a matching MessageInfo, the cached picture and missing mark for that user id are
        // dropped before message 13 is sent. Message 13 is sent for any non-null obj.
        case 12291:
		    if(arg == 0 && obj!=null){
		        if(picLoader != null && obj != null && (obj instanceof MessageInfo)){
		            MessageInfo msgInfo = (MessageInfo)obj;
		            picLoader.removeCached(msgInfo.userId);
		            picLoader.clearMissing(msgInfo.userId);
		        }
		        handler.sendEmptyMessage(13);
		    }
		    break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// picLoader is paused and resumed together with the activity, only when it is present.
		if (picLoader != null)
			picLoader.pause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (picLoader != null)
			picLoader.resume();

	}

}
