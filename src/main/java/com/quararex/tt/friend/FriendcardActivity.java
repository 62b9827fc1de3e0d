/*
 * Shows one friend's profile card. The card is filled either from a FriendInfo passed in the
 * intent or from contact data looked up by the friend's id. It sets up follow, call, SMS,
 * blacklist and Weibo actions according to the friend's relation type, and shows the friend's
 * photo album or a preview grid. Data-change events and request results are matched against
 * friendSndaId and passed on as handler messages. Listeners are registered in onCreate and removed
 * in onDestroy, and the portrait loader follows pause, resume and destroy.
 */
package com.quararex.tt.friend;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.AlbumAdapter;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.base.CallHelper;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.core.account.ContactDataProvider;
import com.quararex.tt.makefriend.MakeFriendUserRequests;
import com.quararex.tt.makefriend.task.ProfileQueryHandler;
import com.quararex.tt.dataprovider.ChangedUserInfo;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.dataprovider.FriendSndaIdEvent;
import com.quararex.tt.friend.actions.YinyuanDialogs;
import com.quararex.tt.friend.adapter.AlbumPreviewAdapter;
import com.quararex.tt.friend.dataprovider.ConstellationUtil;
import com.quararex.tt.friend.event.FriendChangeEvent;
import com.quararex.tt.friend.event.FriendEventBus;
import com.quararex.tt.friendmsg.FriendComposeMessageActivity;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.ActivityUtils;
import com.quararex.tt.util.Logger;
import com.quararex.tt.weibo.api.WeiboBinder;

import java.util.Vector;

public class FriendcardActivity extends BaseTTActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback,
		DataChangeListener {
	/**
	 * Id of the friend on the card, set once in onCreate from the "sndaid" extra, or 0 when that
	 * extra is absent; every event match and lookup uses it.
	 */
	private long friendSndaId;

	private Button blackButton;
	private Button followButton;
	private Button callButton;
	private Button smsButton;

	/**
	 * Cached by refreshButtons and read by onClick, so a click acts on the type seen at the last
	 * refresh, not on current contact data.
	 */
	private int friendType;

	private ImageView statusImage;
	/**
	 * Non-null only when the intent carried "RecentFriendInfo"; updateStatus then takes
	 * onlineStatus from it instead of from contact data, and the SMS action forwards it.
	 */
	private FriendInfo recentFriendInfo;

	private TextView distanceText;

	private AlbumAdapter albumAdapter;
	private AlbumPreviewAdapter previewAdapter;

	protected GridView albumGrid;

	protected View albumLayout;

	protected Vector albumPhotos;

	/**
	 * Receives message 0 from OnDataChange whenever an event concerns this friend.
	 */
	private Handler uiHandler = new FriendcardUiHandler(this);

	private RelativeLayout bindItemLayout;
	private ImageButton bindWeiboButton;
	private ImageView weiboVImage;
	
	private ContactPortraitLoader portraitLoader;
	
	private void initButtons() {
		blackButton = (Button) findViewById(R.id.btn_add_black);
		followButton = (Button) findViewById(R.id.btn_follow);
		callButton = (Button) findViewById(R.id.btn_tt_call);
		smsButton = (Button) findViewById(R.id.btn_tt_sms);
		bindItemLayout = (RelativeLayout) findViewById(R.id.bind_item);
		bindWeiboButton = (ImageButton) findViewById(R.id.ib_bind_weibo);
		weiboVImage = (ImageView) findViewById(R.id.iv_weibo_v);
	}

	/**
	 * Re-reads the friend type on every call. Both branches reset background, text and padding, so
	 * moving between types leaves no stale look on the black button.
	 */
	final void refreshButtons() {
		friendType = ContactDataProvider.getFriendType(this.getFriendSndaId());
		int topPadding = (int) getResources().getDimension(
				R.dimen.friend_tool_topPadding);
		// Type 4 leaves only the black button, with the unblack label. The hidden buttons also
		// lose their listeners, so they stay inert until a later refresh restores them.
		if (friendType == 4) {
			blackButton.setBackgroundResource(R.drawable.btn_friend_tool);
			blackButton.setText(R.string.friend_tool_unblack);
			blackButton.setPadding(0, topPadding, 0, topPadding);
			blackButton.setCompoundDrawablePadding(0);

			followButton.setVisibility(View.GONE);
			callButton.setVisibility(View.GONE);
			smsButton.setVisibility(View.GONE);
			followButton.setOnClickListener(null);
			smsButton.setOnClickListener(null);
			callButton.setOnClickListener(null);
			blackButton.setOnClickListener(this);
			bindItemLayout.setVisibility(View.GONE);

		} else {
			blackButton.setBackgroundResource(R.drawable.btn_calllog_tool_right);
			blackButton.setText(R.string.friend_tool_blackreport);
			blackButton.setPadding(0, topPadding, 0, topPadding);
			blackButton.setCompoundDrawablePadding(0);

			// Types 1 and 3 get the unfollow look and every other type gets the follow look;
			// onClick uses the same split to choose relation 2 or 1.
			switch (friendType) {
			case 1:
			case 3:
				followButton.setTextColor(getResources().getColor(
						R.color.darkblack));
				followButton.setBackgroundResource(R.drawable.btn_unfollow_bg);
				followButton.setText(R.string.friend_tool_unfollow);
				break;
			default:
				followButton.setTextColor(getResources().getColor(
						R.color.white));
				followButton.setBackgroundResource(R.drawable.tt_invite_bg);
				followButton.setText(R.string.friend_tool_follow);
				break;
			}

			followButton.setVisibility(View.VISIBLE);
			callButton.setVisibility(View.VISIBLE);
			smsButton.setVisibility(View.VISIBLE);
		
			blackButton.setOnClickListener(this);
			callButton.setOnClickListener(this);
			smsButton.setOnClickListener(this);
			followButton.setOnClickListener(this);

			//显示微博的逻辑
			FriendInfo info = ContactDataProvider.getFriendInfo(getFriendSndaId());
			// The Weibo row appears only when contact data exists and has a non-zero weiboId; the
			// verified badge follows weiboVerified.
			if (info != null && info.weiboId != 0) {
				bindItemLayout.setVisibility(View.VISIBLE);
				bindWeiboButton.setVisibility(View.VISIBLE);
				bindWeiboButton.setOnClickListener(this);
				if (info.weiboVerified) {
					weiboVImage.setVisibility(View.VISIBLE);
				} else {
					weiboVImage.setVisibility(View.GONE);
				}
			} else {
				bindItemLayout.setVisibility(View.GONE);
			}
		
		}
	}

	/**
	 * Re-reads contact data, so the signature comes from getSignature even if the card was opened
	 * with a recent FriendInfo. Does nothing when no contact data exists.
	 */
	final void showFriendInfo() {
		FriendInfo friendInfo = ContactDataProvider.getFriendInfo(this
				.getFriendSndaId());
		if (friendInfo != null) {
			((TextView) this.findViewById(R.id.friend_card_signature))
					.setText(friendInfo.getSignature());
			((TextView) this.findViewById(R.id.friend_card_textview_name))
					.setText(friendInfo.getName());
			((TextView) this.findViewById(R.id.textview_card_name))
					.setText(friendInfo.getName());
			// A display id of 0 hides the id line rather than showing "0".
			if (friendInfo.getDisplayId() != 0) {
				this.findViewById(R.id.friend_card_textview_id).setVisibility(
						View.VISIBLE);
				((TextView) this.findViewById(R.id.friend_card_textview_id))
						.setText(getResources().getString(
								R.string.friend_card_id,
								String.valueOf(friendInfo.getDisplayId())));
			} else {
				this.findViewById(R.id.friend_card_textview_id).setVisibility(
						View.GONE);
			}

			byte birthByte = friendInfo.getBirth();
			// A birth byte of 0 leaves the field empty; any other value is shown as its number.
			if (birthByte == 0) {
				((TextView) this.findViewById(R.id.friend_card_textview_birth))
						.setText("");
			} else {
				((TextView) this.findViewById(R.id.friend_card_textview_birth))
						.setText(String.valueOf(birthByte));
			}

			((TextView) this.findViewById(R.id.friend_card_textview_constellation))
					.setText(ConstellationUtil.getConstellationNameById(friendInfo.getConstellation()));
			// Made visible first because a previous call may have hidden it for an unknown gender;
			// it is hidden again below when gender is neither 1 nor 2.
			this.findViewById(R.id.imageview_card_gender).setVisibility(View.VISIBLE);
			if (friendInfo.getGender() == 1) {
				((ImageView) this
						.findViewById(R.id.imageview_card_gender))
						.setImageResource(R.drawable.ic_user_male);
			} else if (friendInfo.getGender() == 2) {
				((ImageView) this
						.findViewById(R.id.imageview_card_gender))
						.setImageResource(R.drawable.ic_user_female);
			} else {
				((ImageView) this
						.findViewById(R.id.imageview_card_gender))
						.setVisibility(View.GONE);
			}
			((TextView) this.findViewById(R.id.friend_card_textview_city))
					.setText(friendInfo.getCity());

			this.statusImage = (ImageView) this
					.findViewById(R.id.imageview_status);
			// Status 1 shows the online icon; 2 and every other value share the "none" icon.
			switch (friendInfo.getStatus()) {
			case 1:
				this.statusImage.setImageResource(R.drawable.ic_online);
				break;

			case 2:
				this.statusImage
						.setImageResource(R.drawable.pic_state_none);
				break;

			default:
				this.statusImage
						.setImageResource(R.drawable.pic_state_none);
				break;
			}
		}
	}

	/**
	 * A FriendInfo in the intent takes priority over a lookup by "sndaid" and marks the card as a
	 * recent view, which shows distance and recentSignature. With neither present, the profile
	 * fields keep their layout defaults, but the status icon is still set.
	 */
	private void loadIntentData() {
		Intent i = getIntent();
		boolean isRecentView = false;
		if (i != null) {
			Long sndaId = i.getLongExtra("sndaid", 0L);

			FriendInfo friendInfo = (FriendInfo) i
					.getSerializableExtra("RecentFriendInfo");
			if (friendInfo == null) {
				if (sndaId != 0) {
					friendInfo = ContactDataProvider.getFriendInfo(sndaId);
				}
			} else {
				isRecentView = true;
				recentFriendInfo = friendInfo;
			}
			if (friendInfo != null) {
				distanceText = (TextView) findViewById(R.id.textview_distance);
				if (isRecentView) {
					distanceText.setVisibility(View.VISIBLE);
					// Distance thresholds: 1500 takes the long-distance label, 250.7 is formatted
					// as a whole number, and 3.4 is formatted with decimals.
					if (friendInfo.distance >= 1000.0) {
						distanceText
								.setText(R.string.yinyuan_location_distance_long);
					} else if (friendInfo.distance >= 10.0) {
						distanceText.setText(getString(
								R.string.yinyuan_location_distance_unit,
								ActivityUtils.formatDistanceWhole(friendInfo.distance)));
					} else {
						distanceText.setText(getString(
								R.string.yinyuan_location_distance_unit,
								ActivityUtils.formatDistanceDecimal(friendInfo.distance)));
					}
					((TextView) this.findViewById(R.id.friend_card_signature))
							.setText(friendInfo.recentSignature);
				} else {
					distanceText.setVisibility(View.GONE);
					((TextView) this.findViewById(R.id.friend_card_signature))
							.setText(friendInfo.getSignature());
				}
				((TextView) this.findViewById(R.id.friend_card_textview_name))
						.setText(friendInfo.getName());
				((TextView) this.findViewById(R.id.textview_card_name))
						.setText(friendInfo.getName());
				if (friendInfo.getDisplayId() != 0) {
					this.findViewById(R.id.friend_card_textview_id)
							.setVisibility(View.VISIBLE);
					((TextView) this.findViewById(R.id.friend_card_textview_id))
							.setText(getResources().getString(
									R.string.friend_card_id,
									String.valueOf(friendInfo.getDisplayId())));
				} else {
					this.findViewById(R.id.friend_card_textview_id)
							.setVisibility(View.GONE);
				}

				byte birthByte = friendInfo.getBirth();
				if (birthByte == 0) {
					((TextView) this
							.findViewById(R.id.friend_card_textview_birth))
							.setText("");
				} else {
					((TextView) this
							.findViewById(R.id.friend_card_textview_birth))
							.setText(String.valueOf(birthByte));
				}

				((TextView) this
						.findViewById(R.id.friend_card_textview_constellation))
						.setText(ConstellationUtil.getConstellationNameById(friendInfo.getConstellation()));
				if (friendInfo.getGender() == 1) {
					((ImageView) this
							.findViewById(R.id.imageview_card_gender))
							.setImageResource(R.drawable.ic_user_male);
				} else if (friendInfo.getGender() == 2) {
					((ImageView) this
							.findViewById(R.id.imageview_card_gender))
							.setImageResource(R.drawable.ic_user_female);
				} else {
					((ImageView) this
							.findViewById(R.id.imageview_card_gender))
							.setVisibility(View.GONE);
				}
				((TextView) this.findViewById(R.id.friend_card_textview_city))
						.setText(friendInfo.getCity());
			}

			// Bound here because updateStatus writes to it, and it runs even when friendInfo is
			// null.
			this.statusImage = (ImageView) this
					.findViewById(R.id.imageview_status);
			updateStatus();
		}

	}

	/**
	 * Before the album is loaded, a lazily created, reused preview adapter fills the grid. Once
	 * loaded, the real photo list decides things: an empty list hides the album section and leaves
	 * the grid's adapter unchanged, while a non-empty list creates the album adapter once and
	 * afterwards swaps data into it.
	 */
	final void refreshAlbum() {
		if (!SndaTTService.mfDateProvider.isAlbumLoaded(this.getFriendSndaId())) {
			if (previewAdapter == null) {
				previewAdapter = new AlbumPreviewAdapter(this);
			}
			albumGrid.setAdapter(previewAdapter);
			albumGrid.setOnItemClickListener(this);
		} else {
			albumPhotos = SndaTTService.mfDateProvider.getPhotoList(this
					.getFriendSndaId());
			if (albumPhotos.size() > 0) {
				this.albumLayout.setVisibility(View.VISIBLE);
			} else {
				this.albumLayout.setVisibility(View.GONE);
			}
			if (albumPhotos.size() > 0) {
				if (albumAdapter == null) {
					albumAdapter = new AlbumAdapter(this, albumPhotos, portraitLoader);
				} else {
					albumAdapter.setData(albumPhotos);
					albumAdapter.notifyDataSetChanged();
				}
				albumGrid.setAdapter(albumAdapter);
				albumGrid.setOnItemClickListener(this);
			}
		}
	}

	private void initTitleBar() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
	}

	private void updateStatus() {
		int friendStatus;
		// A recent-view FriendInfo wins over the contact data's status for this id.
		if (recentFriendInfo != null) {
			friendStatus = recentFriendInfo.onlineStatus;
		} else {
			friendStatus = ContactDataProvider.getFriendStatus(getFriendSndaId());
		}
		switch (friendStatus) {
		case 1:
			statusImage.setImageResource(R.drawable.ic_online);
			break;

		case 2:
			statusImage.setImageResource(R.drawable.pic_state_none);
			break;

		default:
			statusImage.setImageResource(R.drawable.pic_state_none);
			break;
		}
	}

	private void openWeibo() {
		FriendInfo info = ContactDataProvider
				.getFriendInfo(getFriendSndaId());
		// Re-checks weiboId because contact data may have changed since refreshButtons showed the
		// button.
		if (info != null && info.weiboId != 0) {
			WeiboBinder.openWeiboProfile(this, info.weiboId);
		}
	}

	@Override
	public void OnDataChange(int what, int arg1, Object data) {
		Logger.log("FriendcardActivity", "OnDataChange " + what);
		switch (what) {
		case 58:
			if (arg1 == 0 && data != null) {
				FriendSndaIdEvent event = (FriendSndaIdEvent) data;
				if (event.userId == getFriendSndaId()) {
					uiHandler.sendEmptyMessage(0);
				}
			}
			break;
		case 60:
			if (arg1 == 0 && data != null) {
				ChangedUserInfo event = (ChangedUserInfo) data;
				if (event.getSndaId() == getFriendSndaId()) {
					uiHandler.sendEmptyMessage(0);
				}
			}
			break;
		case 62:
		case 63:
			if (arg1 == 0 && data != null) {
				FriendChangeEvent event = (FriendChangeEvent) data;
				if (event.userId == getFriendSndaId()) {
					uiHandler.sendEmptyMessage(0);
				}
			}
			break;
		default:
			break;
		}
	}

	public long getFriendSndaId() {
		return friendSndaId;
	}

	public void setFriendSndaId(long mNumber) {
		this.friendSndaId = mNumber;
	}

	private Handler actionHandler = new FriendcardActionHandler(this);

	@Override
	public void onResult(int action, int arg1, Object data) {
		switch (action) {
		case 32784:
		case 32785:
		case 32786:
		case 32787:
		case 32788:
		case 32789:
		case 32800:
			if (action != 32800
					&& arg1 != 1) {
				return;
			}
			if (data != null) {
				boolean refreshFlag = false;
				// A data object that is not a Long throws on the cast; the exception is caught and
				// printed, refreshFlag stays false, and no refresh is posted.
				try {
					if (((Long) data).longValue() == getFriendSndaId()) {
						refreshFlag = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (refreshFlag) {
					actionHandler
							.sendEmptyMessage(28705);
				}
			}
			break;
		case 32836:
			actionHandler
					.sendEmptyMessage(28705);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the preview adapter is released; the album adapter needs no release here.
	 */
	protected void releasePreview() {
		if (previewAdapter != null) {
			previewAdapter.release();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.btn_tt_call:
			// Only type 3 may place a call; every other type gets the failure dialog instead.
			if (friendType == 3) {
				CallHelper.startCall(getFriendSndaId(), false);
			} else {
				YinyuanDialogs.showCallFailDialog(this);
			}
			break;
		case R.id.btn_tt_sms:
			Intent i = new Intent(this, FriendComposeMessageActivity.class);
			i.putExtra("friendType", friendType);
			i.putExtra("friendSndaId", this.getFriendSndaId());
			// May be null when the card was opened by id alone.
			i.putExtra("friendInfo", recentFriendInfo);
			i.putExtra("needKey", true);
			startActivity(i);
			break;
		case R.id.btn_add_black:
			// Types other than 4 get the blacklist-or-report choice dialog; type 4 goes straight
			// to a relation confirmation with value 4.
			if (friendType != 4) {
				showDialog(DIALOG_ADDBLACK);
			} else {
				YinyuanDialogs.showRelationConfirmDialog(this, this.getFriendSndaId(),
						4);
			}
			break;
		case R.id.btn_follow:
			if (friendType == 1
					|| friendType == 3) {
				YinyuanDialogs.showRelationConfirmDialog(this, this.getFriendSndaId(),
						2);
			} else {
				YinyuanDialogs.showRelationConfirmDialog(this, this.getFriendSndaId(),
						1);
			}
			break;
		case R.id.ib_bind_weibo:
			openWeibo();
			break;
		default:
			break;
		}
	}

	/**
	 * The order matters. Views exist only after setContentView. loadIntentData needs friendSndaId
	 * set first. refreshButtons needs the buttons found by initButtons. refreshAlbum needs
	 * albumGrid. The listeners are registered before updateUserBaseInfo so its answer can reach
	 * OnDataChange.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_friend_card);

    	portraitLoader = new ContactPortraitLoader(this, R.drawable.default_image_card, 0.08f);
    	
		ContactDataManager.addListener(this);
		FriendEventBus.register(this);

		Intent intent = getIntent();

		// A local copy is kept because the same value is sent to updateUserBaseInfo below.
		long friendSndaId = intent.getLongExtra("sndaid", 0);
		this.setFriendSndaId(friendSndaId);
		loadIntentData();
		initTitleBar();
		initButtons();
		refreshButtons();
		albumLayout = findViewById(R.id.layout_album);
		// Shown up front; refreshAlbum hides it only once a loaded album turns out empty.
		albumLayout.setVisibility(View.VISIBLE);
		albumGrid = (GridView) findViewById(R.id.gridview_album_preview);
		refreshAlbum();
		// Asks for a fresh profile of this single friend; the answer arrives through the listeners
		// registered above.
		MakeFriendUserRequests.updateUserBaseInfo(new long[] { friendSndaId },
				new ProfileQueryHandler());

	}

	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog.
	 */
	final static int DIALOG_ADDBLACK = 15;
	final static int DIALOG_REPORT = 16;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids not handled here fall through to the default handling.
		switch (id) {
		case DIALOG_ADDBLACK:
			return new TTAlertDialog.Builder(this).setItems(
					R.array.black_or_report_friend, new BlackOrReportItemListener(this))
					.create();
		case DIALOG_REPORT:
			return new TTAlertDialog.Builder(this)
					.setItems(R.array.report_friend, new ReportItemListener(this))
					.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		// The listeners are removed so that the data manager and event bus stop calling into a
		// destroyed activity and its handlers.
		super.onDestroy();
		ContactDataManager.removeListener(this);
		FriendEventBus.unregister(this);
		releasePreview();
		// Stopped last, after listeners are gone, so no callback asks it for further work.
		if (portraitLoader != null) {
			portraitLoader.stop();
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			int position, long id) {
		Intent i = new Intent();
		i.setClass(this, ViewFriendPhotoActivity.class);
		i.putExtra("NUMBER", this.getFriendSndaId());
		i.putExtra("POS", position);
		startActivity(i);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// No null check, unlike onDestroy, because onCreate always creates the loader before the
		// activity can pause.
		portraitLoader.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		portraitLoader.resume();
	}
}
