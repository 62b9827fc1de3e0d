/*
 * Shows one friend's profile card, keyed by the numeric id passed in the "imid" extra, and keeps
 * it current while it is open. onCreate reads the extras, fills the card from the intent or cached
 * FriendInfo, sets the relation-dependent buttons, requests the album and registers for UI events
 * and friend-data callbacks. Callbacks are filtered by friend id and posted to one of two
 * Handlers. refreshHandler reruns updateRelationView or loadAlbum, and detailHandler reruns
 * updateRelationView and fillProfile. The relation field, set by updateRelationView, decides which
 * title menus, toggles and follow-dialog modes apply, so it must be refreshed before those run.
 */
package com.quararex.tt.newmessage.uifriend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.adapter.AlbumAdapter;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.call.base.CallHelper;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.friend.adapter.FriendGridAdapter;
import com.quararex.tt.friend.dataprovider.ConstellationUtil;
import com.quararex.tt.friendmsg.dataprovider.FriendDataListener;
import com.quararex.tt.friendmsg.manager.FriendMsgRegistry;
import com.quararex.tt.newmessage.callback.ContactQueryCallback;
import com.quararex.tt.newmessage.core.FriendAlbumManager;
import com.quararex.tt.newmessage.core.FriendCheckHelper;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.manager.MessageManager;
import com.quararex.tt.newmessage.ui.TTMsgActivity;
import com.quararex.tt.newmessage.ui.TTMsgCompose;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.weibo.api.WeiboBinder;

import java.util.Vector;

public class FriendProfileActivity extends BaseTTActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, FriendDataListener,
		EventObserver {

	/**
	 * Created lazily by loadAlbum the first time the friend has photos; later loads reuse it
	 * through setData and notifyDataSetChanged.
	 */
	private AlbumAdapter albumAdapter;
	/**
	 * Created once, only when the friend has no photo album; released in clearFriendAdapter from
	 * onDestroy.
	 */
	private FriendGridAdapter friendAdapter;
	
	protected GridView albumGrid;
	protected View albumLayout;

	private TextView blackButton;
	private TextView followButton;
	private ImageButton callButton;
	private ImageButton smsButton;

	/**
	 * Set once in onCreate from the "imid" extra, which defaults to 0 when absent; every cache
	 * lookup, event filter and child intent uses it.
	 */
	private long friendId;

	/**
	 * Assigned only when the intent carries a serialized "RecentFriendInfo" object.
	 */
	private FriendInfo recentFriendInfo;

	/**
	 * Draws the album's first photo into profile_head_img at factor 1f; paused, resumed and
	 * stopped with the activity lifecycle.
	 */
	private ContactPortraitLoader headPortraitLoader;
	/**
	 * Handed to AlbumAdapter, with factor 0.05f, to load the grid thumbnails.
	 */
	private ContactPortraitLoader cardPortraitLoader;

	/**
	 * Cached by updateRelationView and read by updateTitleButtons, toggleMoreMenu and onClick; it
	 * is first set during onCreate.
	 */
	private int relation;
	private RelativeLayout bindItem;
	private ImageButton weiboBindButton;
	private ImageView weiboVerifyIcon;
	/**
	 * Defaults to true when the extra is absent; forwarded unchanged to the compose screen.
	 */
	private boolean redirect;
	/**
	 * When true, the profile stays open after the compose screen is launched.
	 */
	private boolean fromSearch;
	
	/**
	 * PhotoInfo elements from FriendAlbumManager; the first element supplies the head image URL.
	 */
	protected Vector photos;
	/**
	 * Comes from "nSourceType" (default 0) and is passed to the follow dialog and, as "nSource",
	 * to the compose screen.
	 */
	private int sourceType;

	/**
	 * Bound to the looper of the thread that constructs the activity; it returns early once the
	 * activity is finishing, so no view updates run after finish().
	 */
	private Handler detailHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (FriendProfileActivity.this.isFinishing()) {
				return;
			}
			updateRelationView();
			fillProfile();

		}
	};

	/**
	 * Defaults redirect to true and fromSearchActivity to false.
	 */
	public static void start(Context c, long id, int nSourceType) {
		start(c, id, true, nSourceType);
	}

	public static void start(Context c, long id, boolean redirect,
			int nSourceType) {
		start(c, id, redirect, nSourceType, false);
	}

	public static void start(Context c, long id, boolean redirect,
			int nSourceType, boolean fromSearchActivity) {
		// The extra keys written here must match those read in onCreate and fillFromIntent.
		Intent it = new Intent();
		it.setClass(c, FriendProfileActivity.class);
		it.putExtra("imid", id);
		it.putExtra("redirect", redirect);
		it.putExtra("nSourceType", nSourceType);
		it.putExtra("fromsearch", fromSearchActivity);
		c.startActivity(it);
	}

	/**
	 * Must run before updateRelationView, which dereferences these fields without null checks;
	 * onCreate calls it right before.
	 */
	private void bindViews() {
		blackButton = (TextView) findViewById(R.id.btn_add_black);
		followButton = (TextView) findViewById(R.id.btn_follow);
		callButton = (ImageButton) findViewById(R.id.btn_tt_call);
		smsButton = (ImageButton) findViewById(R.id.btn_tt_sms);
		bindItem=(RelativeLayout)findViewById(R.id.bind_item);
		weiboBindButton=(ImageButton)findViewById(R.id.ib_bind_weibo);
		weiboVerifyIcon=(ImageView) findViewById(R.id.iv_weibo_v);
	}

	/**
	 * Works in two independent passes: toolbar buttons by relation, then backgrounds and the
	 * gender icon by cached gender. It ends with updateTitleButtons, which depends on the relation
	 * value just read.
	 */
	final void updateRelationView() {
		relation = MessageManager.getRelation(getFriendId());
		final FriendInfo mInfo = MessageManager.getFriendInfo(getFriendId());
		// relation 4 and 12: the user is in the black list
		if (relation == 4
				|| relation == 12) {
			blackButton.setText(R.string.friend_tool_unblack);
			followButton.setText(R.string.friend_tool_unblack_addfriend);
			// Hiding call and SMS is paired with detaching their listeners, so neither action can
			// fire while blacklisted.
			callButton.setVisibility(View.GONE);
			smsButton.setVisibility(View.GONE);
			smsButton.setOnClickListener(null);
			callButton.setOnClickListener(null);
			followButton.setOnClickListener(this);
			blackButton.setOnClickListener(this);
			bindItem.setVisibility(View.GONE);
			findViewById(R.id.friend_card_tool).setVisibility(View.GONE);
		} else {
			blackButton.setText(R.string.friend_tool_blackreport);
			followButton.setText(R.string.friend_tool_unfollow);
			callButton.setVisibility(View.VISIBLE);
			smsButton.setVisibility(View.VISIBLE);
			findViewById(R.id.friend_card_tool).setVisibility(View.VISIBLE);
			blackButton.setOnClickListener(this);
			callButton.setOnClickListener(this);
			smsButton.setOnClickListener(this);
			followButton.setOnClickListener(this);
			bindItem.setVisibility(View.GONE);
		}
		
		// No cached info yet, so default backgrounds are used and the gender icon is hidden; a
		// later event redraws the card once info arrives.
		if (mInfo == null) {
			findViewById(R.id.profile_info).setBackgroundResource(
					R.drawable.profile_detail_bg);
			findViewById(R.id.friend_card_tool)
					.setBackgroundResource(R.drawable.profile_toolbar_bg);
			((ImageView) findViewById(R.id.imageview_card_gender)).setVisibility(View.GONE);
		} else {
			((ImageView) findViewById(R.id.imageview_card_gender)).setVisibility(View.VISIBLE);
			// Gender 1 gives male icon and backgrounds, 2 gives female icon with default
			// backgrounds, and any other value hides the icon; e.g. gender 0 falls to the last
			// branch.
			if (mInfo.gender == 1) {
				((ImageView) findViewById(R.id.imageview_card_gender))
						.setImageResource(R.drawable.ic_user_male);
				findViewById(R.id.profile_info).setBackgroundResource(
						R.drawable.profile_detail_bg_male);
				findViewById(R.id.friend_card_tool).setBackgroundResource(
						R.drawable.profile_toolbar_bg_male);
			} else if (mInfo.gender == 2) {
				((ImageView) findViewById(R.id.imageview_card_gender))
						.setImageResource(R.drawable.ic_user_female);
				findViewById(R.id.profile_info).setBackgroundResource(
						R.drawable.profile_detail_bg);
				findViewById(R.id.friend_card_tool).setBackgroundResource(
						R.drawable.profile_toolbar_bg);
			} else {
				findViewById(R.id.profile_info).setBackgroundResource(
						R.drawable.profile_detail_bg);
				findViewById(R.id.friend_card_tool).setBackgroundResource(
						R.drawable.profile_toolbar_bg);
				((ImageView) findViewById(R.id.imageview_card_gender)).setVisibility(View.GONE);
			}
		}

		// Title buttons follow the relation just stored in the field above.
		updateTitleButtons();
	}

	/**
	 * Re-reads the cached info and does nothing when it is null; it writes the same fields as
	 * fillFromIntent, plus the signature and the gender backgrounds.
	 */
	final void fillProfile() {
		FriendInfo mInfo = MessageManager.getFriendInfo(getFriendId());
		if (mInfo != null) {
			findViewById(
								R.id.profile_signature)
								.setVisibility(View.VISIBLE);
						TextView signature = (TextView) findViewById(
								R.id.friend_card_signature);
						signature.setText(mInfo.signature);

						((TextView) findViewById(R.id.friend_card_textview_name)).setText(MessageManager
								.getDisplayName(getFriendId()));
						((TextView) findViewById(R.id.textview_card_name))
								.setText(mInfo.nickName);
						// A displayId of 0 hides the id line; e.g. 12345 shows friend_card_id
						// formatted with "12345".
						if (mInfo.displayId != 0) {
							findViewById(R.id.friend_card_textview_id)
									.setVisibility(View.VISIBLE);
							((TextView) findViewById(
									R.id.friend_card_textview_id))
									.setText(getResources()
											.getString(
													R.string.friend_card_id,
													String.valueOf(mInfo.displayId)));
						} else {
							findViewById(R.id.friend_card_textview_id)
									.setVisibility(View.GONE);
						}
						// The byte field is shown as an age; 0 or less blanks the text, e.g. 25
						// formats friend_register_age with "25".
						byte age = mInfo.birth;
						if (age <= 0) {
							((TextView) findViewById(
									R.id.friend_card_textview_birth))
									.setText("");
						} else {
							((TextView) findViewById(
									R.id.friend_card_textview_birth))
									.setText(getString(
											R.string.friend_register_age,
											String.valueOf(age)));
						}

						((TextView) findViewById(
								R.id.friend_card_textview_constellation))
								.setText(ConstellationUtil.getConstellationNameById(mInfo.constellation));

						if (mInfo.gender == 1) {
							((ImageView) findViewById(R.id.imageview_card_gender))
									.setImageResource(R.drawable.ic_user_male);
							findViewById(R.id.profile_info).setBackgroundResource(
									R.drawable.profile_detail_bg_male);
							findViewById(R.id.friend_card_tool).setBackgroundResource(
									R.drawable.profile_toolbar_bg_male);
						} else if (mInfo.gender == 2) {
							((ImageView) findViewById(R.id.imageview_card_gender))
									.setImageResource(R.drawable.ic_user_female);
							findViewById(R.id.profile_info).setBackgroundResource(
									R.drawable.profile_detail_bg);
							findViewById(R.id.friend_card_tool).setBackgroundResource(
									R.drawable.profile_toolbar_bg);
						} else {
							findViewById(R.id.profile_info).setBackgroundResource(
									R.drawable.profile_detail_bg);
							findViewById(R.id.friend_card_tool).setBackgroundResource(
									R.drawable.profile_toolbar_bg);
							((ImageView) findViewById(R.id.imageview_card_gender)).setVisibility(View.GONE);
						}
			
				// 设置城市
				((TextView) findViewById(R.id.friend_card_textview_city))
						.setText(mInfo.city);
		}
	}

	/**
	 * Prefers a serialized "RecentFriendInfo" extra, falling back to a cache lookup by "imid"
	 * (skipped when the id is 0). The name line calls getFriendId, so setFriendId must already
	 * have run, as it does in onCreate.
	 */
	private void fillFromIntent() {
		Intent it = getIntent();
		if (it == null) {
			return;
		}
		long num = it.getLongExtra("imid", 0);
		FriendInfo mInfo = (FriendInfo) it
				.getSerializableExtra("RecentFriendInfo");
		if (mInfo == null) {
			if (num != 0) {
				mInfo = MessageManager.getFriendInfo(num);
			}
		} else {
			recentFriendInfo = mInfo;
		}

		if (mInfo != null) {
			((TextView) findViewById(R.id.friend_card_textview_name)).setText(MessageManager
					.getDisplayName(getFriendId()));
			((TextView) findViewById(R.id.textview_card_name))
					.setText(mInfo.nickName);
			if (mInfo.displayId != 0) {
				findViewById(R.id.friend_card_textview_id).setVisibility(
						View.VISIBLE);
				((TextView) findViewById(R.id.friend_card_textview_id))
						.setText(getResources()
								.getString(
										R.string.friend_card_id,
										String.valueOf(mInfo.displayId)));
			} else {
				findViewById(R.id.friend_card_textview_id).setVisibility(
						View.GONE);
			}
			byte age = mInfo.birth;
			if (age <= 0) {
				((TextView) findViewById(R.id.friend_card_textview_birth))
						.setText("");
			} else {
				((TextView) findViewById(R.id.friend_card_textview_birth))
						.setText(getString(R.string.friend_register_age,
								String.valueOf(age)));
			}
			((TextView) findViewById(R.id.friend_card_textview_constellation))
					.setText(ConstellationUtil.getConstellationNameById(mInfo.constellation));

			// Only the icon is set here; backgrounds are applied by updateRelationView, which
			// onCreate calls right after.
			if (mInfo.gender == 1) {
				((ImageView) findViewById(R.id.imageview_card_gender))
						.setImageResource(R.drawable.ic_user_male);
			} else if (mInfo.gender == 2) {
				((ImageView) findViewById(R.id.imageview_card_gender))
						.setImageResource(R.drawable.ic_user_female);
			} else {
				((ImageView) findViewById(R.id.imageview_card_gender)).setVisibility(View.GONE);
			}
			// 设置城市
			((TextView) findViewById(R.id.friend_card_textview_city))
					.setText(mInfo.city);
		}
	}

	/* fill the album grid with the friend's photos or the default grid */
	final void loadAlbum() {
		// No album: show the default grid, whose adapter is told whether this is id 10000.
		if (!FriendCheckHelper.hasPhotoAlbum(getFriendId())) {
			if (friendAdapter == null) {
				// 10000 is the TT assistant account
				friendAdapter = new FriendGridAdapter(this, (getFriendId() == 10000L));
			}
			albumGrid.setAdapter(friendAdapter);
			albumGrid.setOnItemClickListener(this);
		} else {
			// Album present: an empty photo list hides the album section and leaves the grid's
			// adapter untouched.
			photos = FriendAlbumManager.getInstance().getAlbumPhotos(getFriendId());
			if (photos.size() > 0) {
				albumLayout.setVisibility(View.VISIBLE);
			} else {
				albumLayout.setVisibility(View.GONE);
			}
			if (photos.size()>0) {
				headPortraitLoader
						.loadPhoto(
								(ImageView) findViewById(R.id.profile_head_img),
								((PhotoInfo) photos.firstElement()).photoUrl);
				if (albumAdapter == null) {
					albumAdapter = new AlbumAdapter(this, photos,
							cardPortraitLoader);
				} else {
					albumAdapter.setData(photos);
					albumAdapter.notifyDataSetChanged();
				}
				albumGrid.setAdapter(albumAdapter);
				albumGrid.setOnItemClickListener(this);
			}
		}
	}

	/**
	 * Wires the header and popup panel buttons; toolbar buttons get their listeners in
	 * updateRelationView instead.
	 */
	private void setClickListeners() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_title_more).setOnClickListener(this);
		findViewById(R.id.btn_tt_block).setOnClickListener(this);
		findViewById(R.id.btn_tt_follow).setOnClickListener(this);
		findViewById(R.id.profile_head_img).setOnClickListener(this);
	}

	/**
	 * Relation 1 or 3 shows "more" (except for id 10000) and hides the follow/block panels; 4 or
	 * 12 shows "more" and its panel; any other value hides "more" and shows follow/block except
	 * for id 10000.
	 */
	private void updateTitleButtons() {
		if (relation == 1
				|| relation == 3) {
			if (getFriendId() != 10000L) {
				findViewById(R.id.btn_title_more).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.btn_title_more).setVisibility(View.GONE);
			}
			if (findViewById(R.id.profile_follow).getVisibility() == View.VISIBLE) {
				findViewById(R.id.profile_follow).setVisibility(View.GONE);
				findViewById(R.id.profile_block).setVisibility(View.GONE);
			}
		} else if (relation == 4
				|| relation == 12) {
			findViewById(R.id.btn_title_more).setVisibility(View.VISIBLE);
			findViewById(R.id.profile_more).setVisibility(View.VISIBLE);
		} else {
			if (findViewById(R.id.profile_more).getVisibility() == View.VISIBLE) {
				findViewById(R.id.profile_more).setVisibility(View.GONE);
			}
			findViewById(R.id.btn_title_more).setVisibility(View.GONE);
			if (getFriendId() != 10000L) {
				findViewById(R.id.profile_follow).setVisibility(View.VISIBLE);
				findViewById(R.id.profile_block).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.profile_follow).setVisibility(View.GONE);
				findViewById(R.id.profile_block).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Flips the panel chosen by the same relation groups: 1/3 and 4/12 both toggle profile_more,
	 * and any other relation toggles the follow and block panels together.
	 */
	private void toggleMoreMenu() {
		if (relation == 1
				|| relation == 3) {
			if (findViewById(R.id.profile_more).getVisibility() != View.VISIBLE) {
				findViewById(R.id.profile_more).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.profile_more).setVisibility(View.GONE);
			}
		} else if (relation == 4
				|| relation == 12) {
			if (findViewById(R.id.profile_more).getVisibility() != View.VISIBLE) {
				findViewById(R.id.profile_more).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.profile_more).setVisibility(View.GONE);
			}
		} else {
			if (findViewById(R.id.profile_follow).getVisibility() != View.VISIBLE) {
				findViewById(R.id.profile_follow).setVisibility(View.VISIBLE);
				findViewById(R.id.profile_block).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.profile_follow).setVisibility(View.GONE);
				findViewById(R.id.profile_block).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns silently when no info is cached or weiboId is 0.
	 */
	private void openWeibo(){
		FriendInfo info=MessageManager.getFriendInfo(getFriendId());
		if(null==info||info.weiboId==0){
			return;
		}
		WeiboBinder.openWeiboProfile(this,info.weiboId);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ib_bind_weibo:
			openWeibo();
			break;
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.btn_tt_call:
			FriendInfo mInfo = MessageManager.getFriendInfo(getFriendId());
			if (mInfo == null) {
				break;
			}
			// The assistant check here compares displayId, not friendId, with 10000; otherwise a
			// phone value of 0 means no number and only a toast is shown.
			if (mInfo.displayId == 10000L) {
				CallHelper.callTtAssistant();
			} else {
				if (mInfo.phone != 0) {
					CallHelper.callNumber(String.valueOf(mInfo.phone));
				} else {
					Toast.makeText(FriendProfileActivity.this, "无好友电话号码，暂时无法拨打",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_title_more:
			toggleMoreMenu();
			break;
		case R.id.btn_follow:
			// The third argument selects the dialog mode by relation: 4/12 passes 4 with (byte)1,
			// 1/3 passes 2 with 0, and any other relation passes 1 with sourceType.
			if (relation == 4
					|| relation == 12) {
				FriendActionHelper.showFollowDialog(this, getFriendId(),
						4, (byte) 1);
			} else if (relation == 1
					|| relation == 3) {
				FriendActionHelper.showFollowDialog(this, getFriendId(),
						2, 0);
			} else {
				FriendActionHelper.showFollowDialog(this, getFriendId(),
						1, sourceType);
			}
			break;
		case R.id.btn_add_black:
			// A blacklisted friend gets the mode-4 follow dialog; any other relation gets the
			// black/report dialog.
			if (relation == 4
					|| relation == 12) {
				FriendActionHelper.showFollowDialog(this, getFriendId(),
						4, 0);
			} else {
				FriendActionHelper.showBlackOrReportDialog(this, getFriendId());
			}
			break;
		case R.id.profile_head_img:{
			// Opens the photo viewer at position 0, with the same extras that onItemClick sends.
			Intent it0 = new Intent();
			it0.setClass(this, ViewFriendPhotoActivity.class);
			it0.putExtra("NUMBER", getFriendId());
			it0.putExtra("POS", 0);
			it0.putExtra("ISTT", getFriendId() == 10000L);
			startActivity(it0);}
			break;
		case R.id.btn_tt_follow:
			FriendActionHelper.showFollowDialog(this, getFriendId(),
					1, sourceType);
			break;
		case R.id.btn_tt_block:
			FriendActionHelper.showBlackOrReportDialog(this, getFriendId());
			break;
		case R.id.btn_tt_sms:
			// The uid travels as a string; the profile then finishes unless it was opened from
			// search.
			Intent it = new Intent(this, TTMsgCompose.class);
			it.putExtra("isSpeakPhone", TTMsgActivity.isSpeakerMode);
			it.putExtra("uid", "" + getFriendId());
			it.putExtra("redirect", redirect);
			it.putExtra("nSource", sourceType);
			startActivity(it);
			if (!fromSearch) {
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: loaders exist before loadAlbum uses one, the id is set before
		// fillFromIntent, bindViews precedes updateRelationView, and the album views are looked up
		// before loadAlbum.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_friend_profile);

		headPortraitLoader = new ContactPortraitLoader(this,
				R.drawable.profile_default_head, 1f);

		cardPortraitLoader = new ContactPortraitLoader(this,
				R.drawable.default_image_card, 0.05f);
		// Registered here and unregistered in onDestroy; callbacks may arrive at any point in
		// between.
		UIEventCenter.registerObserver(this);
		FriendMsgRegistry.register(this);
		redirect = getIntent().getBooleanExtra("redirect", true);
		fromSearch = getIntent().getBooleanExtra("fromsearch", false);

		long id = getIntent().getLongExtra("imid", 0);
		sourceType = getIntent().getIntExtra("nSourceType", 0);
		setFriendId(id);
		fillFromIntent();
		setClickListeners();
		bindViews();
		updateRelationView();
		// init album section views
		albumLayout = findViewById((R.id.layout_album));
		albumLayout.setVisibility(View.VISIBLE);
		albumGrid = (GridView) findViewById(R.id.gridview_album_preview);
		// loadAlbum renders whatever getAlbumPhotos returns now; later album events rerun
		// loadAlbum through refreshHandler's default branch.
		FriendAlbumManager.getInstance().requestAlbum(getFriendId());
		loadAlbum();
		MessageManager.queryFriendInfos(new long[] { id },
				new ContactQueryCallback());

		// For the assistant id the fixed name, badge, id line and round-cornered built-in image
		// override what fillFromIntent wrote.
		if (id == 10000L) {
			((TextView) findViewById(R.id.friend_card_textview_name))
					.setText(R.string.contact_assistant_call);
			((TextView) findViewById(R.id.textview_card_name))
					.setText(R.string.contact_assistant_call);
			Drawable topDrawable = getResources().getDrawable(R.drawable.ic_tt_v);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic
			// size is set first.
			topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable
					.getIntrinsicHeight());
			((TextView) findViewById(R.id.textview_card_name)).setCompoundDrawables(topDrawable, null, null, null);
			findViewById(R.id.friend_card_textview_id).setVisibility(
					View.VISIBLE);
			((TextView) findViewById(R.id.friend_card_textview_id))
					.setText(getResources().getString(R.string.friend_card_id,
							String.valueOf(id)));
			Bitmap bitmap = ContactPhotoLoader.toRoundCorner(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.tt_image), 1f);
			((ImageView) findViewById(R.id.profile_head_img))
					.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops callbacks into this finished activity; the loaders are then stopped.
		UIEventCenter.unregisterObserver(this);
		FriendMsgRegistry.unregister(this);
		clearFriendAdapter();
		if (headPortraitLoader != null) {
			headPortraitLoader.stop();
		}
		if (cardPortraitLoader != null) {
			cardPortraitLoader.stop();
		}
	}

	public long getFriendId() {
		return friendId;
	}

	/**
	 * Reacts only to action 8209, whose data is a long array; only the first id is compared, and a
	 * match refreshes the relation view.
	 */
	@Override
	public void onDataChanged(int action, int nSubType, Object data) {
		switch (action) {
		case 8209:
			if (data != null) {
				long[] friendIds = (long[]) data;
				if (friendIds != null && friendIds.length > 0) {
					if (friendIds[0] == getFriendId()) {
						refreshHandler.sendEmptyMessage(28705);
					}
				}
			}
			break;
		}

	}

	public void setFriendId(long friendId) {
		this.friendId = friendId;
	}

	/**
	 * A what of 28705 reruns updateRelationView; any other what, including event types forwarded
	 * from onEvent, reruns loadAlbum.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// relation of the shown friend changed
			case 28705:
				updateRelationView();
				break;
			default:
				loadAlbum();
				break;
			}
		}
	};

	@Override
	public void onEvent(int type, int id, Object data) {
		Message msg = null;
		switch (type) {
		case 8201:
			refreshHandler.sendEmptyMessage(28705);
			break;
		case 8202:
		case 8203:
		case 8204:
		case 8205:
		case 8206:
			// For 8202 to 8205, an nResult other than 1 stops here, except 8202 with id 9, which
			// still refreshes the relation (same friend only) and reloads the album; 8206 skips
			// this check.
			if (type != 8206 && ((Bundle) data).getInt("nResult") != 1) {
				if (type == 8202 && id == 9) {
					boolean sameFriend = true;
					try {
						// Bundle.getLong returns 0 for a missing key; a thrown exception counts as
						// a different friend.
						if (((Bundle) data).getLong("uIMId") != getFriendId()) {
							sameFriend = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						sameFriend = false;
					}
					if (sameFriend) {
						refreshHandler.sendEmptyMessage(28705);
					}
					msg = refreshHandler.obtainMessage();
					msg.what = type;
					msg.obj = id;
					refreshHandler.sendMessage(msg);
				}
				break;
			}
			// On success the relation refreshes only for this friend, but 8202 to 8205 reload the
			// album whatever friend the Bundle names; 8206 only refreshes the relation.
			if (data != null) {
				boolean isCurrentFriend;
				try {
					isCurrentFriend = ((Bundle) data).getLong("uIMId") == getFriendId();
				} catch (Exception e) {
					e.printStackTrace();
					isCurrentFriend = false;
				}
				if (isCurrentFriend) {
					refreshHandler.sendEmptyMessage(28705);
				}
				if (type != 8206) {
					msg = refreshHandler.obtainMessage();
					msg.what = type;
					msg.obj = id;
					refreshHandler.sendMessage(msg);
				}
			}
			break;
		case 8214:
			// 8214 always reloads the album, with no friend check.
			msg = refreshHandler.obtainMessage();
			msg.what = type;
			msg.obj = id;
			refreshHandler.sendMessage(msg);
			break;
		// 12289 and 12293 carry a MessageRecord whose timestamp is the user id, 12291 and 12292 a
		// MessageInfo. Each needs id 0 and a matching user.
		case 12289:
			if (id == 0) {
				if (data != null
						&& ((MessageRecord) data).timestamp == getFriendId()) {
					detailHandler.sendEmptyMessage(0);
				}
			}
			break;
		case 12291:
		case 12292:
			if (id == 0) {
				if (data != null
						&& ((MessageInfo) data).userId == getFriendId()) {
					detailHandler.sendEmptyMessage(0);
				}
			}
			break;
		case 12293:
			if (id == 0) {
				if (data != null
						&& ((MessageRecord) data).timestamp == getFriendId()) {
					detailHandler.sendEmptyMessage(0);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int pos, long id) {
		Intent it0 = new Intent();
		it0.setClass(this, ViewFriendPhotoActivity.class);
		it0.putExtra("NUMBER", getFriendId());
		it0.putExtra("POS", pos);
		it0.putExtra("ISTT", getFriendId() == 10000L);
		startActivity(it0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Loaders are paused while hidden and resumed in onResume; both exist from onCreate
		// onward, so no null check is needed.
		headPortraitLoader.pause();
		cardPortraitLoader.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		headPortraitLoader.resume();
		cardPortraitLoader.resume();

	}

	protected void clearFriendAdapter() {
		// Only the default-grid adapter is released; the album adapter is left as is.
		if (friendAdapter != null) {
			friendAdapter.release();
		}
	}
}
