/*
 * Lets the user pick friends from a contact list, with a search mode, and then acts on the pick
 * according to intent flags. It may open a one-to-one compose screen, send a card, return an imid
 * as the activity result, invite members to a group, or create a group chat. onCreate finds the
 * views, reads the flags and builds both adapters, binds listeners, then loads the friend list.
 * Picks are held in the static sets selectedIds and feedbackIds, and the confirm button runs
 * confirmSelection to choose the path. UIEventCenter events (registered from onResume to onPause)
 * and group events (registered from onCreate to onDestroy) either reload the friend list or are
 * forwarded to handler as messages.
 */
package com.quararex.tt.newmessage.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.AccountProvider;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.group.member.GroupHandleInterface;
import com.quararex.tt.newmessage.adapter.ChatMessage;
import com.quararex.tt.newmessage.adapter.ContactListAdapter;
import com.quararex.tt.newmessage.adapter.SearchResultAdapter;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.account.UserInfoModule;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.chat.invoke.ChatSendInvoke;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.FirstGuideActivity;
import com.quararex.tt.ui.KickOutActivity;
import com.quararex.tt.util.AppSettings;
import com.quararex.tt.util.Logger;
import com.quararex.tt.util.LoginStateCleaner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TTMsgSelectFriend extends BaseTTActivity implements
				android.view.View.OnClickListener, AbsListView.OnScrollListener,
				GroupEventListener, EventObserver {
	private boolean isInvite;
	boolean isGroupShown;
	boolean sharePublic;
	boolean recommendPublic = false;
	private boolean isGroup;

	/**
	 * selected friend ids.
	 */
	public static Set selectedIds;
	/**
	 * Replaced by a new set in each initAdapters. In recommend, share and feedback modes, a set
	 * holding exactly one id here is checked before selectedIds in confirmSelection.
	 */
	public static Set feedbackIds;
	private long msgItemId;

	private TextView titleView;
	boolean feedBack;
	private boolean isGroupChat;
	private long feedbackImid, groupImid;
	private Button confirmButton,cancelButton,backButton;
	ProgressDialog progressDialog;
	private LinearLayout searchBar;
	private RelativeLayout searchHeader;
	/**
	 * allFriends and searchResults are passed to the adapters by reference, so filterExistMembers
	 * edits what the adapters show.
	 */
	List allFriends = new ArrayList();
	List checkedFriends = new ArrayList();
	List searchResults = new ArrayList();
	ListView listView;
	ContactListAdapter friendAdapter;
	SearchResultAdapter searchAdapter;
	private ChatMessage msgItem;
	EditText searchEdit;
	String logTag = "TTMsgSelectFriend";
	public boolean searchMode;
	private long cardImid;
	private FriendPicLoader imageLoader;
	private long singleImid;
	private Uri shareUri;
	private String shareText;

	private Handler handler = new SelectFriendHandler(this);

	/**
	 * create a default ContactItem.
	 */
	private ContactItem createFriendItem(long imid) {
		// nick is set only when the friend is linked to a contact (uin not 0). Otherwise it
		// stays null.
		com.quararex.tt.newmessage.account.ChatMessage friendInfo = UserInfoInterface.getUserInfo(imid);
		String nick = null;
		if (friendInfo.uin != 0) {
			nick = DataCenter.getContactById(friendInfo.uin).displayName;
		}
		ContactItem friendItem = new ContactItem();
		friendItem.contact = friendInfo;
		friendItem.fallbackName = nick;
		return friendItem;
	}

	/**
	 * handle intent extra data.
	 */
	private void readIntentExtras(Intent intent) {
		// groupImid is -1 when the "imid" extra is absent.
		groupImid = intent.getLongExtra("imid", -1);
		isGroupChat = intent.getBooleanExtra("isGroup", false);
	}

	/**
	 * handle an image or text shared to this screen.
	 */
	private void handleSharedIntent(Intent intent, String type) {
		// When a relogin is needed, a user id of 0 clears the login state and opens the first
		// guide; otherwise the kick-out screen opens. finish only schedules the close, so
		// initAdapters goes on reading the remaining flags after this returns.
		if(AppSettings.getInstance().needRelogin()){
			if(AccountProvider.getUserId()==0)
			{
				LoginStateCleaner.clearLoginState();

				Intent guideIntent = new Intent();
				guideIntent.setClass(TTMsgSelectFriend.this,
								FirstGuideActivity.class);
				startActivity(guideIntent);
			}
			else
			{
				Intent kickoutIntent = new Intent();
				kickoutIntent.setClass(TTMsgSelectFriend.this, KickOutActivity.class);
				startActivity(kickoutIntent);
			}
			finish();
		}else if (type.startsWith("image/")) {
			// A shared image with no stream Uri ends the screen with a toast instead of continuing
			// with nothing to send.
			Uri picUri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
			if (picUri != null) {
				shareUri = picUri;
			} else {
				Toast.makeText(TTMsgSelectFriend.this,
								R.string.fetch_picasa_fail, Toast.LENGTH_SHORT)
								.show();
				finish();
			}
		} else if (type.startsWith("text/plain")) {
			String text = intent.getStringExtra("android.intent.extra.TEXT");
			// Empty or missing text leaves shareText null, so later code sends no text.
			if (text != null && text.length() != 0) {
				shareText = text;
			}
		}
	}

	private void readMsgItem(Intent intent) {
		msgItem = (ChatMessage) intent.getSerializableExtra("msgItem");
		// msgItemId is only set for a non-zero id; otherwise it keeps its earlier value.
		if (msgItem != null && msgItem.getMsgId() != 0) {
			msgItemId = msgItem.getMsgId();
		}
	}

	/**
	 * toConfirm will detect allowed max value.
	 */
	final boolean isOverMaxMembers() {
		// Up to 39 picks are accepted; 40 or more makes confirmSelection show dialog 39.
		return selectedIds.size() > 39;
	}

	private void initAdapters() {
		// Because the sets are static, creating new ones here drops whatever a previous instance
		// had selected.
		selectedIds = new HashSet();
		feedbackIds = new HashSet();
		imageLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);

		Intent intent = getIntent();
		if (intent == null) {
			Logger.error(logTag, "intent is null");
		} else {
			String action = intent.getAction();
			String type = intent.getType();
			isGroupShown = intent.getBooleanExtra("isGroupShown", false);
			feedBack = intent.getBooleanExtra("feedBack", false);
			sharePublic = intent.getBooleanExtra("sharepublic", false);
			recommendPublic = intent.getBooleanExtra("recommendpublic", false);
			cardImid = intent.getLongExtra("cardimid", 0);

			isInvite = intent.getBooleanExtra("isInvite", false);
			isGroup = intent.getBooleanExtra("isGroup", false);

			// Shared content is only handled for ACTION_SEND with a MIME type.
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				handleSharedIntent(intent, type);
			}

			// The title checks run in order, so when isInvite is also set, its title replaces the
			// one set here.
			if (feedBack) {
				readMsgItem(intent);
				titleView.setText(R.string.group_select_frined);
			}
			if (sharePublic || recommendPublic) {
				titleView.setText(R.string.group_select_frined);
			}

			if (isInvite) {
				readIntentExtras(intent);
				titleView.setText(R.string.main_bottom_invite);
			}

			if (isGroupShown) {
				// This is a new ArrayList, so clearing or changing checkedFriends does not touch
				// the list returned by GroupDataProvider.
				checkedFriends = new ArrayList(GroupDataProvider.getAllGroups());
			} else {
				// checkedFriends starts as an empty list, so outside group mode this just clears
				// it.
				if (checkedFriends != null) {
					checkedFriends.clear();
				}
			}

			// Both adapters share imageLoader and the feedBack flag, so avatars and feedback
			// behaviour match in the full list and in search results.
			friendAdapter = new ContactListAdapter(this, allFriends,
							checkedFriends);
			friendAdapter.setAvatarLoader(imageLoader);
			friendAdapter.setFeedBack(feedBack);

			searchAdapter = new SearchResultAdapter(this, searchResults);
			searchAdapter.setAvatarLoader(imageLoader);
			searchAdapter.setFeedBack(feedBack);
		}
	}

	/**
	 * filter exist members.
	 */
	final void filterExistMembers() {
		// Only used for invites. For a group, current members are removed from the visible list;
		// otherwise groupImid is added to selectedIds so it counts as already chosen.
		if (isInvite) {
			if (isGroup) {
				ArrayList idList = GroupDataProvider.getMemberIdList(groupImid);

				if (idList == null) {
					Logger.error(logTag, "idList is null in filterHasExistMember");
					return;
				}
				for (Long id : (ArrayList<Long>) idList) {
					long existImid = id;
					// In search mode the user info object is removed from searchResults; otherwise
					// a ContactItem from createFriendItem is removed from allFriends. Either way,
					// a match depends on those types' equals.
					if (searchMode) {
						com.quararex.tt.newmessage.account.ChatMessage friendInfo = UserInfoInterface.getUserInfo(
										existImid);
						if (searchResults.contains(friendInfo)) {
							searchResults.remove(friendInfo);
						}
					} else {
						ContactItem friendItem = createFriendItem(existImid);
						if (allFriends.contains(friendItem)) {
							allFriends.remove(friendItem);
						}
					}
				}
			} else {
				selectedIds.add(groupImid);
				friendAdapter.notifyDataSetChanged();
				updateConfirmText();
			}
		}
	}

	private void setupList() {
		// Starts loading the friend list; refreshList only redraws the adapter with its current
		// contents.
		FriendListLoader.loadOnlyFriendList();
		listView.setAdapter(friendAdapter);
		refreshList();
	}

	final void refreshList() {
		Logger.info(logTag, "updateFriend");
		friendAdapter.notifyDataSetChanged();
	}

	/**
	 * update confirm button text.
	 */
	final void updateConfirmText() {
		// With 3 picks, the count 3 is formatted into the create label; with none, the button
		// reads done.
		if (selectedIds.size() == 0) {
			confirmButton.setText(R.string.done); 
		} else {
			confirmButton.setText(String.format(
							getString(R.string.ttmsg_select_friend_create),
							selectedIds.size()));
		}
	}

	/**
	 * builds a default group name from the own name and up to two selected friends.
	 */
	private String buildGroupName(String intentGroupName) {
		// With picks f1, f2 and f3 and own name self, this builds "self,f1,f2," and turns the last
		// comma into a space. Which two friends are used depends on the HashSet's iteration order.
		if (TextUtils.isEmpty(intentGroupName)) {
			Iterator iterator = selectedIds.iterator();
			StringBuilder builder = new StringBuilder();
			builder.append(UserInfoModule.getInstance().getDisplayName(MessageInterface.getSelfImid())
					+ ",");

			for (int i = 0; i < 2; ++i) {
				if (iterator.hasNext()) {
					builder.append(UserInfoModule.getInstance()
							.getDisplayName(((Long) iterator.next())) + ",");
				}
			}
			builder.setCharAt(builder.length() - 1, ' ');
			intentGroupName = builder.toString();
		}
		return intentGroupName;
	}

	private void filterFriends(String filterText) {
		// Only the empty string returns to the full list; null or any other text starts a contact
		// search and shows searchAdapter.
		if (filterText != null && filterText.equals("")) {
			searchAdapter.setData((List) null);
			listView.setAdapter(friendAdapter);
		} else {
			DataCenter.searchContactList(filterText);
			listView.setAdapter(searchAdapter);
		} 
	}

	/**
	 * called when send msg to single friend.
	 */
	final void sendSingleMsg() {
		// The feedback target comes first; when sending to it, shareUri is not passed, only text.
		if (feedBack && feedbackImid != 0) {
			Intent intent = new Intent(TTMsgSelectFriend.this,
							TTMsgCompose.class);
			intent.putExtra("isSpeakPhone", TTMsgActivity.isSpeakerMode);
			intent.putExtra("uid", String.valueOf(feedbackImid));
			intent.putExtra("group_id", feedbackImid);
			intent.putExtra("feedBack", true);
			intent.putExtra("msgItem", msgItem);
			if (shareText != null && shareText.length() != 0) {
				intent.putExtra("strText", shareText);
			}
			startActivity(intent);
			finish();
		} else if (singleImid != 0) {
			Intent intent = new Intent(TTMsgSelectFriend.this,
							TTMsgCompose.class);
			intent.putExtra("isSpeakPhone", TTMsgActivity.isSpeakerMode);
			// Both cases send uid; a group chat also sends the id as group_id.
			if (isGroupChat) {
				intent.putExtra("uid", String.valueOf(singleImid));
				intent.putExtra("group_id", singleImid);
			} else {
				intent.putExtra("uid", String.valueOf(singleImid));
			}
			if (feedBack) {
				intent.putExtra("feedBack", true);
				intent.putExtra("msgItem", msgItem);
			} else if (shareUri != null) {
				intent.putExtra("shareUri", shareUri);
			} else if (shareText != null && shareText.length() != 0) {
				intent.putExtra("strText", shareText);
			}
			startActivity(intent);
			finish();
		} else {
			Logger.error(logTag, "imid is 0 in sendSingleMsg");
		}
	}

	/**
	 * toConfirm select friends.
	 */
	protected void confirmSelection() {
		// In recommend mode, a single feedback id gets the card with last argument 1 and a single
		// selected id gets it with 0. If neither set holds exactly one id, nothing happens.
		if (recommendPublic) {
			if (feedbackIds != null && feedbackIds.size() == 1) {
				Iterator iterator = feedbackIds.iterator();
				if (iterator.hasNext()) {
					feedbackImid = (Long) iterator.next();
				}
				ChatSendInvoke.sendCardMsg(feedbackImid, cardImid, 1);
				Intent intent = new Intent(this, TTMsgCompose.class);
				intent.putExtra("isSpeakPhone", TTMsgActivity.isSpeakerMode);
				intent.putExtra("uid", String.valueOf(feedbackImid));
				intent.putExtra("group_id", feedbackImid);
				startActivity(intent);
				finish();
			} else if (selectedIds != null && selectedIds.size() == 1) {
				Iterator iterator = selectedIds.iterator();
				if (iterator.hasNext()) {
					singleImid = (Long) iterator.next();
				}
				ChatSendInvoke.sendCardMsg(singleImid, cardImid, 0);
				Intent intent = new Intent(this, TTMsgCompose.class);
				intent.putExtra("isSpeakPhone", TTMsgActivity.isSpeakerMode);
				intent.putExtra("uid", String.valueOf(singleImid));
				startActivity(intent);
				finish();
			}
		} else if (sharePublic) {
			Intent intent = new Intent();
			if (feedbackIds != null && feedbackIds.size() == 1) {
				Iterator iterator = feedbackIds.iterator();
				if (iterator.hasNext()) {
					feedbackImid = (Long) iterator.next();
				}
				intent.putExtra("imid", feedbackImid);
				setResult(236, intent);
				finish();
			} else if (selectedIds != null && selectedIds.size() == 1) {
				Iterator iterator = selectedIds.iterator();
				if (iterator.hasNext()) {
					singleImid = (Long) iterator.next();
				}
				intent.putExtra("imid", singleImid);
				setResult(235, intent);
				finish();
			}
		} else if (feedBack && feedbackIds != null && feedbackIds.size() == 1) {
			Iterator iterator = feedbackIds.iterator();
			if (iterator.hasNext()) {
				feedbackImid = (Long) iterator.next();
				// sendSingleMsg reads isGroupChat before it is reset on the next line.
				sendSingleMsg();
				isGroupChat = false;
			} 
		} else {
			if (selectedIds == null || selectedIds.size() == 0) {
				Logger.error(logTag, "mSelectSet is null in toSendMsg");
			} else {
				if (isOverMaxMembers()) {
					// 39 here is the dialog id that onCreateDialog handles.
					showDialog(39);
				} else {
					Iterator iterator = selectedIds.iterator();
					// When feedBack is off and the screen is an invite or group, or more than one
					// friend is picked, a group path is taken. For example, 2 picks give
					// createGroupChat and 1 pick gives a single chat. With feedBack on, only the
					// first id the iterator returns is used.
					if (!feedBack && (isInvite||isGroup||selectedIds.size() != 1)) {
						if (isInvite) {
							isGroupChat = true;
							// This name is only used for the member request; the createGroupChat
							// fallback builds its own name.
							String intentGroupName = "add member";
							inviteToGroup(intentGroupName);
						} else {
							isGroupChat = true;
							createGroupChat();
						}
					} else if (iterator.hasNext()) {
						singleImid = (Long) iterator.next();
						sendSingleMsg();
						isGroupChat = false;
					}
				}
			}
		}
	}

	/**
	 * send invite to group member.
	 */
	private void inviteToGroup(String intentGroupName) {
		if (isGroup) {
			long imid = groupImid;
			// The screen closes right after sending the request, without waiting for a reply.
			GroupHandleInterface.getInstance().sendMemberOptRequest(1,imid,selectedIds,intentGroupName);
			finish();
		} else {
			createGroupChat();
		}
	}

	/**
	 * create a new group chat.
	 */
	private void createGroupChat() {
		// progressDialog is created in findViews, so it exists after onCreate; it is shown before
		// the create request goes out.
		if (progressDialog != null) {
			progressDialog.setMessage(getString(R.string.group_creating));
			progressDialog.show();
		}
		// Passing an empty string always makes buildGroupName build the default name from the
		// picks.
		String groupName = buildGroupName("");
		GroupHandleInterface.getInstance().createGroup("", groupName, 0, selectedIds);
	}

	public void onSearchTextChanged(String filterText) {
		// Text changes outside search mode are ignored.
		if (searchMode) {
			Logger.info(logTag, "text changed,filter text is " + filterText);
			filterFriends(filterText);
		}
	}

	protected void exitSearchMode() {
		hideInputMethod();
		searchHeader.setVisibility(View.VISIBLE);
		searchBar.setVisibility(View.GONE);
	}

	/**
	 * refresh list header.
	 */
	protected void enterSearchMode() {
		searchHeader.setVisibility(View.GONE);
		searchBar.setVisibility(View.VISIBLE);
		showKeyboard();
		clearSearchText();
	}

	protected void cancelSearch() {
		// Drops search results, puts the friend adapter back and restores the header, so the full
		// list shows again.
		if (searchAdapter != null && listView != null) {
			searchAdapter.setData((List) null);
			listView.setAdapter(friendAdapter);
			searchMode = false;
			exitSearchMode();
		} 
	}

	protected void startSearch() {
		// searchMode is set before enterSearchMode clears the text, so the full list is never
		// reattached by this path.
		searchMode = true;
		enterSearchMode();
	}

	public final void showKeyboard() {
		searchEdit.requestFocus();
		InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		methodManager.showSoftInput(searchEdit, 0);
	}

	public void clearSearchText() {
		searchEdit.setText(null);
	}

	@Override
	public final void hideInputMethod() {
		InputMethodManager methodManager = (InputMethodManager) searchEdit
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		methodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	private void findViews() {
		backButton = (Button) findViewById(R.id.back);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		listView = (ListView) findViewById(R.id.listview_firend);
		listView.setAdapter(null);
		listView.setOnScrollListener(this);
		searchBar = (LinearLayout) findViewById(R.id.top_search_bar);
		searchEdit = (EditText) findViewById(R.id.edittext_search);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		LinearLayout friendHeader = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.searchbar_makefriend, null);
		// The inflated header holds searchHeader, whose click starts search mode through onClick.
		listView.addHeaderView(friendHeader);
		searchHeader = (RelativeLayout) friendHeader.findViewById(R.id.list_header);
		
		progressDialog = new ProgressDialog(this);
		titleView = (TextView) findViewById(R.id.textview_title);
	}

	@Override
	public void onClick(View v) {
		// BaseTTActivity's onClick runs first, then the ids handled here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_cancel:
				cancelSearch();
				break;
			case R.id.back:
				finish();
				break;
			case R.id.confirm_btn:
				confirmSelection();
				break;
			case R.id.list_header:
				startSearch();
				break;
		} 
	}

	public Runnable refreshTask = new SelectFriendRefreshRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttmsg_select_friend);
		findViews();
		initAdapters();
		bindListeners();
		setupList();
		// Group events are observed for the whole lifetime; UIEventCenter events only between
		// onResume and onPause.
		GroupUIObservable.registerObserver(this);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(new SelectFriendItemClickListener(this));
		searchHeader.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(new SelectFriendTextWatcher(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			// Builds and shows the alert at once, then returns the superclass result instead of
			// the built dialog.
			case 39:
				TTAlertDialog.Builder dialog = new TTAlertDialog.Builder(this);
				dialog.setMessage(R.string.group_max_member_count);
				dialog.setPositiveButton(R.string.btn_ok, null);
				dialog.create().show();
				break;
			default:
				break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (imageLoader != null) {
			imageLoader.release();
		}
		searchMode = false;
		shareUri = null;
		
		// Clears the shared static selection so later users of selectedIds do not see this
		// screen's picks.
		if (selectedIds != null) {
			selectedIds.clear();
		}
		
		GroupUIObservable.unRegisterObserver(this);
	}

	@Override
	public void onEvent(int uMsg, int wParam, Object lParam) {
		Message message;
		switch (uMsg) {
			// Reloads and posts refreshTask; 8195 and 8219 are forwarded with their own id as what
			// and the Bundle as data.
			case 8194:
				FriendListLoader.loadOnlyFriendList();
				handler.post(refreshTask);
				break;
			case 8195:
			case 8219:
				message = handler.obtainMessage(uMsg);
				message.setData((Bundle) lParam);
				handler.sendMessage(message);
				break;
			case 8197:
				message = handler.obtainMessage(8197);
				Bundle bundle = new Bundle();
				// lParam must be a Boolean here; it is unboxed into the "bSuccess" entry.
				bundle.putBoolean("bSuccess", (Boolean) lParam);
				message.setData(bundle);
				handler.sendMessage(message);
				break;
			case 8199:
				message = handler.obtainMessage(8199);
				handler.sendMessage(message);
				break;
			case 8201:
				FriendListLoader.loadOnlyFriendList();
				break;
			case 8202:
			case 8203:
			case 8204:
			case 8205:
			case 8225:
			case 8226:
				// These events only reload the list when wParam is 1.
				if (wParam == 1) {
					FriendListLoader.loadOnlyFriendList();
				}
				break;
			case 8212:
				// Forwarded as what 24, and only when there is a payload.
				if (lParam != null) {
					message = handler.obtainMessage(24);
					message.setData((Bundle) lParam);
					handler.sendMessage(message);
				}
				break;
			default:
				break;
		} 
	}

	@Override
	public void onGroupEvent(int uMsg, int wParam, Object lParam) {
		switch (uMsg) {
			case 20482:
				// On success, the new group's gid is stored in singleImid before handler gets what
				// 11; a failure sends what 12.
				if (wParam == 1) {
					Bundle bundle = (Bundle) lParam;
					singleImid = bundle.getLong("gid");
					handler.sendEmptyMessage(11);
				} else {
					handler.sendEmptyMessage(12);
				}
				break;
			case 20483:
				// Sub-code 257 sends what 12 and 258 sends what 14; other values are ignored.
				switch (wParam) {
					case 257:
						handler.sendEmptyMessage(12);
						break;

					case 258:
						handler.sendEmptyMessage(14);
						break;
				} 
				break;
			case 20528:
				if (wParam == 1) {
					handler.sendEmptyMessage(26);
				}
				break;
		} 
	}

	@Override
	protected void onPause() {
		super.onPause();
		UIEventCenter.unregisterObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (imageLoader != null) {
			imageLoader.resume();
		}
		// Re-registers, reloads the list and leaves search mode, so returning to the screen always
		// shows the full list.
		UIEventCenter.registerObserver(this);
		FriendListLoader.loadOnlyFriendList();
		cancelSearch();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling while the search box is visible hides the keyboard, and an empty query also
		// leaves search mode.
		if (searchEdit != null && searchEdit.getVisibility() == View.VISIBLE
						&& searchMode) {
			hideInputMethod();
			if (TextUtils.isEmpty(searchEdit.getText())) {
				cancelSearch();
			}
		}
	}
}
