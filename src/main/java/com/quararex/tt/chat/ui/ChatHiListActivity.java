/*
 * Lists hello message threads and lets the user open, delete or act on them. items is the one list
 * shared with the adapter: it is filled from ChatInfoInvoke at creation and replaced by
 * ThreadGroupInfo events from EventBus, after which the adapter is told to refresh. DataCenter
 * changes of type 2 are forwarded to a handler. Registration with DataCenter and EventBus in
 * onCreate is undone in onDestroy, and onResume and onPause toggle a static foreground flag, the
 * new-hi state and the icon loader.
 */
package com.quararex.tt.chat.ui;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.adapter.ChatHiListAdapter;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.model.ThreadGroupInfo;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.notify.ChatNotifier;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class ChatHiListActivity extends BaseTTActivity implements
		View.OnClickListener, DataChangeListener {
	ChatHiListAdapter adapter;
	private TextView tipView;
	private ListView listView;
	private FriendPicLoader iconAdapter;
	private List<ChatMessageRecord> items = new ArrayList<ChatMessageRecord>();
	private Handler handler = new ChatHiListHandler(this);
	private final View.OnCreateContextMenuListener contextMenuListener = 
			new ChatHiListContextMenuListener(this);

	/**
	 * Static, so other code can check whether this screen is showing; it is true only between
	 * onResume and onPause.
	 */
	public static boolean isForeground = false;

	/**
	 * Called by DataCenter; only type 2 is passed on, as the handler message's what, while flags
	 * and obj are ignored.
	 */
	public void OnDataChange(int type, int flags, Object obj) {
		switch (type) {
		case 2:
			handler.sendEmptyMessage(type);
			break;
		default:
		}
	}

	private void initViews() {

		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_clear).setOnClickListener(this);
		tipView = (TextView) findViewById(R.id.tv_tip);
		listView = (ListView) findViewById(R.id.listview);
		updateTipVisibility();
	}

	private void updateTipVisibility() {
		// Shows the animated tip once: the setting is cleared when it is shown, so later visits
		// hide it, as they do whenever crank-call prevention is on.
		if (!AppSettings.getInstance().isPreventCrankCall()
				&& AppSettings.getInstance().isShowHiTip()) {
			AppSettings.getInstance().setShowHiTip(false);
			tipView.setVisibility(View.VISIBLE);
			Animation hyperspaceJumpAnimation = AnimationUtils
					.loadAnimation(this, R.anim.translate_out_offset);
			tipView.startAnimation(hyperspaceJumpAnimation);
		} else {
			tipView.setVisibility(View.GONE);
		}
	}

	/**
	 * Refills the same list object the adapter holds instead of replacing it.
	 */
	private void reloadItems() {
		items.clear();
		items.addAll(ChatInfoInvoke.getAllThreads());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.btn_clear:
			// Batch delete runs only when the user confirms; the negative button just closes the
			// dialog.
			new TTAlertDialog.Builder(this).setTitle(R.string.confirm_dialog_title).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setPositiveButton(R.string.yes, new ChatHiListDialogClickListener(this)).setNegativeButton(R.string.no, null).setMessage(R.string.ttmsg_hi_batch_delete).create().show();
			break;
		default:
			break;
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		boolean isVipMenuIndex = false;
		// The menu position indexes items directly, so items must still match what the list showed
		// when the menu opened.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final ChatMessageRecord chatItem = items.get(menuInfo.position);
		switch (item.getItemId()) {
		// Item 5 opens the friend card for the record's sender, item 3 opens the chat for the
		// thread, and item 6 posts the thread item.
		case 5:
			// Passes true when the alive network type is 3, otherwise false.
			FriendCardDialogActivity.start(this, NetWorkUtil.getNetWorkAliveType() == 3 ? true : isVipMenuIndex, chatItem.getFromId(), 
					ChatTextFormatter.getDisplayName(chatItem.getFromId()), 6);
			break;
		case 3:
			ChatListActivity.startChattingWithThreadRedirect(this, chatItem, false);
			break;
		case 6:
			ChatInfoInvoke.postThreadItem(chatItem);
			break;
		default:
			break;
		}
		// super is called for every item, handled or not, and its result is returned.
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chathilist);
		DataCenter.registerObserver(this);
		// EventBus is registered before the adapter exists, which is why the event handler checks
		// adapter for null.
		EventBus.getDefault().register(this);
		initViews();
		reloadItems();
		iconAdapter = new FriendPicLoader(this, R.drawable.default_contact_icon);
		adapter = new ChatHiListAdapter(this);
		// Passes the shared items list, so later clears and adds show up after
		// notifyDataSetChanged.
		adapter.setItems(items);
		adapter.setFriendSelector(iconAdapter);
		listView.setAdapter(adapter);
		listView.setOnCreateContextMenuListener(contextMenuListener);
	}

	public void onDestroy() {
		super.onDestroy();
		DataCenter.unregisterObserver(this);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on the main thread; an empty member list closes the screen, and a null event changes
	 * nothing.
	 */
	public void onEventMainThread(ThreadGroupInfo mThreadUpdateEvent) {
		AppLogger.debug("ChatHiListActivity", "onEventMainThread() mThreadUpdateEvent="
				+ mThreadUpdateEvent);
		if (mThreadUpdateEvent != null) {
			items.clear();
			items.addAll(mThreadUpdateEvent.getMembers());
			if (items.size() == 0) {
				finish();
			} else {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Marks the screen as hidden, pauses icon loading and calls setHaveNewHi with false; onResume
	 * reverses all three.
	 */
	protected void onPause() {
		super.onPause();
		isForeground = false;
		if (iconAdapter != null) {
			iconAdapter.pause();
		}
		ChatInfoInvoke.setHaveNewHi(false);
	}

	protected void onResume() {
		super.onResume();
		isForeground = true;
		if (iconAdapter != null) {
			iconAdapter.resume();
		}
		ChatInfoInvoke.setHaveNewHi(true);
		// Resuming also clears pending chat notifications through ChatNotifier.
		ChatNotifier.getInstance().cancelNotifications();
	}
}
