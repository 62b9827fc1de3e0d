/*
 * Shows the user's call-log and message records, with a header row for yinyuan records and a
 * placeholder when both are empty. onCreate clears unread counters, binds views and the adapter,
 * and registers with ContactDataManager until onDestroy. onResume registers with FriendEventBus
 * and FriendEventDispatcher, and onPause unregisters them, so record and friend events arrive only
 * while the screen is in the foreground. Callbacks either reload records through MsgRecordManager
 * or hand work to FriendChatHandler, by message or by posting refreshListTask. The context menu
 * stores the long-pressed item's id and type in inherited fields.
 */
package com.quararex.tt.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.FriendPicLoader;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.friend.cache.YinyuanRecordProvider;
import com.quararex.tt.core.account.ContactDataProvider;
import com.quararex.tt.dataprovider.ChangedUserInfo;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.friend.event.FriendChangeEvent;
import com.quararex.tt.friend.event.FriendEventBus;
import com.quararex.tt.friend.widget.CallLogHeaderHelper;
import com.quararex.tt.friendmsg.adapter.CallLogAdapter;
import com.quararex.tt.friendmsg.dataprovider.CallLogItem;
import com.quararex.tt.friendmsg.dataprovider.NearbyEventListener;
import com.quararex.tt.friendmsg.handler.FriendEventDispatcher;
import com.quararex.tt.friendmsg.manager.CallLogObserver;
import com.quararex.tt.friendmsg.manager.MsgRecordManager;
import com.quararex.tt.friendmsg.manager.UnreadManager;
import com.quararex.tt.mibar.manager.MiBarManager;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FriendChatActivity extends FriendBaseActivity implements View.OnClickListener, ResultCallback,
		DataChangeListener, NearbyEventListener {
	protected ListView listView;
	CallLogAdapter callLogAdapter;
	private String TAG = "FriendChatActivity";
	List callLogList = new ArrayList();
	TextView noInfoText;
	private Button backButton;
	private Button makeFriendButton;
	private Button readAllButton;
	/**
	 * Adapter position, not list position, of the item whose context menu was built last.
	 */
	private int position = 0;
	LinearLayout recordHeader;
	private TextView recordYinyuanText;
	private TextView recordKindText;
	/**
	 * Created with the activity, so posted tasks and messages run on the main thread.
	 */
	Handler handler = new FriendChatHandler(this);
	ContactInfo2 contactInfo = null;
	public final View.OnCreateContextMenuListener contextMenuListener = new CallLogContextMenuListener(this);
	private FriendPicLoader picLoader;

	public Runnable refreshListTask = new RefreshListTask(this);

	public Runnable refreshRecordTask = new RefreshRecordTask(this);

	/**
	 * Returns the id of the other party: toId when direction is 1 (sent), otherwise fromId. Returns 0
	 * when the adapter has no item at position.
	 */
	private long getFriendId(int position) {
		CallLogItem log = (CallLogItem) this.callLogAdapter.getItem(position);
		if (log != null) {
			return log.direction == 1 ? log.toId : log.fromId;
		}
		return 0L;
	}

	private void bindViews() {
		this.noInfoText = ((TextView) findViewById(R.id.textview_noinfo));
		this.makeFriendButton = ((Button) findViewById(R.id.button_makefriend));
		this.makeFriendButton.setOnClickListener(this);
		this.backButton = ((Button) findViewById(R.id.btn_title_back));
		this.backButton.setOnClickListener(this);
		this.readAllButton = ((Button) findViewById(R.id.btn_read_all));
		this.readAllButton.setOnClickListener(this);
	}

	private void updateEmptyState() {
		// The placeholder appears only when there are no call-log entries and no yinyuan records;
		// otherwise the header is shown, and updateRecordHeader may hide it again if the record
		// count is 0.
		if ((this.callLogList.size() == 0) && (YinyuanRecordProvider.recordCount() == 0)) {
			this.noInfoText.setText(getString(R.string.friend_tab_calllog_none));
			findViewById(R.id.relativeNoCallLog).setVisibility(View.VISIBLE);
			this.recordHeader.setVisibility(View.GONE);
		} else {
			findViewById(R.id.relativeNoCallLog).setVisibility(View.GONE);
			this.recordHeader.setVisibility(View.VISIBLE);
		}

		updateRecordHeader();
	}

	final void buildContextMenu(ContextMenu menu, int i) {
		// Menu positions include the list header, adapter positions do not
		this.position = (i - this.listView.getHeaderViewsCount());
		this.friendId = getFriendId(this.position);
		this.friendType = getItemType(this.position);
		menu.setHeaderTitle(R.string.dialog_longclick_title);

		CallLogItem callLogItem = (CallLogItem) this.callLogAdapter.getItem(this.position);
		// Uses the same direction rule as getFriendId to pick the other party's id.
		int relation = ContactDataProvider.getRelation(callLogItem.direction == 1 ? callLogItem.toId : callLogItem.fromId);

		// The third argument sets display order, so the optional call item, with order 0, goes
		// first, ahead of send message, user info, delete log and blacklist/report.
		menu.add(0, 5, 2, R.string.friend_menu_userinfo);
		menu.add(0, 3, 1, R.string.friend_menu_sendmsg);
		menu.add(0, 19, 3, R.string.friend_menu_dellog);

		// Calling is offered only for relation 3, and blacklist/report is hidden for relation 4.
		if (relation == 3) {
			menu.add(0, 2, 0, R.string.friend_menu_call);
		}
		if (relation != 4) {
			menu.add(0, 21, 4, R.string.friend_menu_blackreport);
		}
	}

	final short getItemType(int position) {
		CallLogItem log = (CallLogItem) this.callLogAdapter.getItem(position);
		// Falls back to type 1 when the position has no item.
		return log != null ? log.itemType : 1;
	}

	private void initListView() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_friend_recordheader, null);

		this.listView = ((ListView) findViewById(R.id.list_friend_list));
		// The header is added as not selectable, so item clicks on it are not delivered as list
		// selections.
		this.listView.addHeaderView(view, null, false);

		this.recordYinyuanText = ((TextView) findViewById(R.id.textview_yinyuan_record));
		this.recordKindText = ((TextView) findViewById(R.id.tongtong_list_kind));
		this.recordHeader = ((LinearLayout) findViewById(R.id.layout_record_header));
		// Stays hidden until updateRecordHeader or updateEmptyState finds records.
		this.recordHeader.setVisibility(View.GONE);

		View v = findViewById(R.id.record_header);
		v.setOnClickListener(new RecordHeaderClickListener(this));

		this.picLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
		this.picLoader.setMakeFriendPic(true);

		// The adapter is given the current user's id.
		this.callLogAdapter = new CallLogAdapter(this, AccountHelper.getUserId());
		this.callLogAdapter.setPicLoader(this.picLoader);
		this.listView.setAdapter(this.callLogAdapter);
		notifyListChanged();
	}

	private void setupListeners() {
		this.listView.setOnItemClickListener(new CallLogItemClickListener(this));
		this.listView.setOnCreateContextMenuListener(contextMenuListener);
	}

	/**
	 * Notifies the adapter before updateEmptyState recomputes visibility from the counts.
	 */
	final void refreshList() {
		Logger.log(TAG, "updateList");

		notifyListChanged();
		updateEmptyState();
	}

	final void updateRecordHeader() {
		if (YinyuanRecordProvider.recordCount() > 0) {
			this.recordHeader.setVisibility(View.VISIBLE);
			CallLogHeaderHelper.bind(this.recordHeader, this.recordYinyuanText, this.recordKindText);
		} else {
			this.recordHeader.setVisibility(View.GONE);
		}
	}

	final void notifyListChanged() {
		Logger.log(TAG, "updateCalllog");
		this.callLogAdapter.notifyDataSetChanged();
	}

	public void OnDataChange(int eventType, int arg1, Object arg2) {
		switch (eventType) {
			// Only when arg1 is 0: the changed user's cached picture is dropped so the refreshed
			// row loads it again, and the refresh is posted to the handler instead of run on the
			// caller's thread.
			case 59:
				if (arg1 != 0)
					break;
				if (this.picLoader != null) {
					ChangedUserInfo info = (ChangedUserInfo) arg2;
					this.picLoader.removeImage(info.userId);
				}
				this.handler.post(this.refreshListTask);
				break;
			case 63:
				// Same as event 59, but a null arg2 is also skipped because it is cast to
				// FriendChangeEvent.
				if ((arg1 != 0) || (arg2 == null))
					break;
				if (this.picLoader != null) {
					FriendChangeEvent info = (FriendChangeEvent) arg2;
					this.picLoader.removeImage(info.userId);
				}

				this.handler.post(this.refreshListTask);
		}
	}

	@Override
	public void onFriendEvent(int eventType, int error, Object arg) {
		switch (eventType) {
			case 65653:
				// Reloads records with the same arguments that onResume uses.
				MsgRecordManager.loadRecords(1, 100);
				break;
			case 65647:
				Logger.log(TAG, "onFriendEvent updateMsgRecord");
				Message msg = this.handler.obtainMessage(65647);
				msg.setData((Bundle) arg);
				this.handler.sendMessage(msg);
		}
	}

	@Override
	public void onResult(int eventType, int error, Object arg) {
		switch (eventType) {
			case 28729:
			// Both result events are forwarded as message 28731 with the Bundle from arg.
			case 28731:
				Message msg = this.handler.obtainMessage(28731);
				msg.setData((Bundle) arg);
				this.handler.sendMessage(msg);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_back:
				finish();
				break;
			case R.id.btn_read_all:
				// Marks every record read, using argument 5.
				MsgRecordManager.markAllRead(5);
				break;
			case R.id.button_makefriend:
				Intent intent = new Intent();
				// Opens MainActivity on tab index 3, then closes this screen.
				intent.putExtra("TAB_INDEX", 3);
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				finish();
		}
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.layout_friend_chat);

		// The counters are cleared only when they are above 0, so opening the screen with nothing
		// unread changes nothing.
		if (UnreadManager.getUnreadCount() > 0) {
			CallLogObserver.clearUnread();
		}
		if (MiBarManager.getUnreadCount() > 0) {
			MiBarManager.clearUnread();
		}
		// bindViews must run before initListView, since views it looks up, such as noInfoText, are
		// later used by updateEmptyState.
		bindViews();
		initListView();
		setupListeners();
		ContactDataManager.register(this);
	}

	public void onDestroy() {
		// Unregistered before super.onDestroy, pairing the registration done in onCreate.
		ContactDataManager.unregister(this);

		if (this.picLoader != null) {
			this.picLoader.stop();
		}
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();

		FriendEventBus.unregister(this);
		FriendEventDispatcher.unregisterObserver(this);
	}

	protected void onResume() {
		super.onResume();

		if (this.picLoader != null) {
			this.picLoader.resume();
		}
		FriendEventBus.register(this);
		FriendEventDispatcher.registerObserver(this);

		// Reloads records each time the screen resumes, after the observers are registered.
		MsgRecordManager.loadRecords(1, 100);
	}
}
