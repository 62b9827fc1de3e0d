/*
 * Shows a contact card for one user ID and sends the viewer on to a chat, call, SNS page, profile,
 * public-account history, subscription or recommendation. Every start overload ends in the
 * seven-argument one, which packs the ID and flags into extras. onCreate reads those extras,
 * registers for UI events and requests user info for any ID other than self. Each onResume rereads
 * the nickname and rebuilds names, icons and the visible button set from cached info, while
 * onEvent passes events about this ID to the handler as message codes. The favourite box is
 * compared with the state read at refresh and written on pause.
 */
package com.quararex.tt.newmessage.uifriend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.chat.invoke.ChatSendInvoke;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.chat.ui.ChattingActivity;
import com.quararex.tt.chat.ui.SelectRecentActivity;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.FavDao;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.MpUrlBuilder;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.task.IndexedTask;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;
import com.quararex.tt.newmessage.uipublic.PublicHistoryActivity;
import com.quararex.tt.sns.ui.SNSActivity;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

public class FriendCardDialogActivity extends BaseTTActivity implements
		View.OnClickListener, EventObserver {
	/**
	 * Receives the message codes posted from onEvent; what each code does is decided in
	 * FriendCardHandler.
	 */
	private Handler handler = new FriendCardHandler(this);
	/**
	 * Read from the "imid" extra, defaulting to 0. Comparisons against getSelfImid() and 10000
	 * choose the button set, the default avatar and the call path.
	 */
	long imid;
	boolean isFavorite;
	ImageView photoView;
	private CheckBox favCheckBox;
	private TextView nameView;
	private TextView imidView;
	private TextView signatureView;
	private Button ttCallButton;
	private Button msgButton;
	private Button snsButton;
	private Button addButton;
	private Button selfButton;
	private View makeFriendLayout;
	/**
	 * Both bitmaps are recycled in onDestroy. roundAvatarBitmap is also filled from
	 * defaultAvatarRes when no middle picture exists.
	 */
	Bitmap avatarBitmap;
	Bitmap roundAvatarBitmap;
	private Button publicHistoryButton;
	private Button publicSubscribeButton;
	private Button publicRecommendButton;
	/**
	 * Reset to the nickname on every onResume. A null or empty value makes refreshView fall back
	 * to displayName.
	 */
	private String conName;
	/**
	 * Values 1 and 3 are treated as a friend: call, message and SNS buttons are shown and the name
	 * opens the remark editor.
	 */
	private int friendType;
	private boolean isSns;
	private FriendCardPhotoTask loadTask;
	private ImageView remarkImage;
	/**
	 * Chosen once in onCreate: tt_image for ID 10000 and default_image_card for every other ID.
	 */
	int defaultAvatarRes;
	/**
	 * Defaults to true when the extra is absent, and is passed unchanged to the chat start from
	 * the message button.
	 */
	private boolean redirect;
	private int sourceType;
	/**
	 * Created lazily on the first showProgress and reused after that.
	 */
	private ProgressDialog progressDialog;
	private Intent intent;

	/**
	 * Uses redirect true and isSns false.
	 */
	public static void start(Context context, boolean isself, long imid,
			String conName, int source) {
		AppLogger.debug("FriendCardDialogActivity", "1 imid:" + imid
				+ " conName:" + conName);
		start(context, isself, imid, conName, true, source, false);
	}

	/**
	 * Uses redirect true and passes isSns through.
	 */
	public static void start(Context context, boolean isself, long imid,
			String conName, int source, boolean isSns) {
		AppLogger.debug("FriendCardDialogActivity", "2 imid:" + imid
				+ " conName:" + conName);
		start(context, isself, imid, conName, true, source, isSns);
	}

	/**
	 * Passes redirect through and uses isSns false.
	 */
	public static void start(Context context, boolean isself, long imid,
			String conName, boolean redirect, int sourceType) {
		AppLogger.debug("FriendCardDialogActivity", "3 imid:" + imid
				+ " conName:" + conName);
		start(context, isself, imid, conName, redirect, sourceType, false);
	}

	/**
	 * The only overload that builds the intent. The "imid", "redirect", "nSourceType" and "issns"
	 * keys must match what onCreate reads, or those values silently fall back to defaults.
	 */
	public static void start(Context context, boolean isself, long imid,
			String conName, boolean redirect, int sourceType, boolean isSns) {
		AppLogger.debug("FriendCardDialogActivity", "imid:" + imid
				+ " conName:" + conName);

		Intent i = new Intent();
		i.setClass(context, FriendCardDialogActivity.class);
		i.putExtra("wifi", isself);
		i.putExtra("imid", imid);
		i.putExtra("conName", conName);
		i.putExtra("redirect", redirect);
		i.putExtra("nSourceType", sourceType);
		i.putExtra("issns", isSns);
		context.startActivity(i);

	}

	/**
	 * Must run after setContentView and before setListeners, because setListeners dereferences
	 * every field set here.
	 */
	private void bindViews() {
		this.makeFriendLayout = findViewById(R.id.makefriend_layout);
		this.photoView = ((ImageView) findViewById(R.id.imageview_photo));
		this.remarkImage = (ImageView) findViewById(R.id.image_remark);
		this.favCheckBox = ((CheckBox) findViewById(R.id.cb_fav));
		this.nameView = ((TextView) findViewById(R.id.textview_name));
		this.imidView = ((TextView) findViewById(R.id.textview_imid));
		this.signatureView = ((TextView) findViewById(R.id.textview_signature));
		this.ttCallButton = ((Button) findViewById(R.id.btn_ttcall));
		this.msgButton = ((Button) findViewById(R.id.btn_msg));
		this.snsButton = ((Button) findViewById(R.id.btn_sns));
		this.addButton = ((Button) findViewById(R.id.btn_add));
		this.selfButton = ((Button) findViewById(R.id.btn_self));
		this.publicHistoryButton = ((Button) findViewById(R.id.btn_public_history));
		this.publicSubscribeButton = ((Button) findViewById(R.id.btn_public_subscribe));
		this.publicRecommendButton = ((Button) findViewById(R.id.btn_public_recommend));
	}

	/**
	 * Forces the SNS button visible before the first refresh. refreshView later hides it for ID
	 * 10000 and for related accounts.
	 */
	private void setListeners() {
		this.photoView.setOnClickListener(this);
		this.remarkImage.setOnClickListener(this);
		this.favCheckBox.setOnClickListener(this);
		this.ttCallButton.setOnClickListener(this);
		this.msgButton.setOnClickListener(this);
		this.snsButton.setVisibility(View.VISIBLE);
		this.snsButton.setOnClickListener(this);
		this.addButton.setOnClickListener(this);
		this.selfButton.setOnClickListener(this);
		this.publicHistoryButton.setOnClickListener(this);
		this.publicSubscribeButton.setOnClickListener(this);
		this.publicRecommendButton.setOnClickListener(this);
	}

	/**
	 * Runs on every onResume. With no cached info it only shows the raw ID and leaves the layout
	 * defaults. signatureView is only ever hidden here, never shown again, so once hidden it stays
	 * hidden for this instance.
	 */
	final void refreshView() {
		// Null until info for this ID is cached. After the info request from onCreate completes,
		// the handler can call refreshView again.
		ChatMessage rel = UserInfoInterface.getUserInfo(imid);
		if (rel == null) {
			this.imidView.setText("ID:" + imid);
			return;
		}
		this.friendType = UserInfoInterface.getUserType(imid);

		// Remark and favourite are hidden when imid equals getSelfImid() or 10000, for a
		// related and blacklisted imid, and for any friendType other than 1 or 3.
		if ((imid == MessageInterface.getSelfImid())
				|| (imid == 10000L)) {
			this.remarkImage.setVisibility(View.GONE);
			this.favCheckBox.setVisibility(View.GONE);
		} else {
			if (rel.isRelated() && UserInfoInterface.isUserBlacklisted(imid)) {
				this.remarkImage.setVisibility(View.GONE);
				this.favCheckBox.setVisibility(View.GONE);
			} else if ((this.friendType != 1) && (this.friendType != 3)) {
				this.remarkImage.setVisibility(View.GONE);
				this.favCheckBox.setVisibility(View.GONE);
			} else {
				this.remarkImage.setVisibility(View.VISIBLE);
				this.favCheckBox.setVisibility(View.VISIBLE);
			}
		}

		// Setting a background can replace a view's padding with the drawable's padding, so the
		// vertical padding is set again after each background change below.
		int paddingV = getResources().getDimensionPixelSize(
				R.dimen.makefriend_card_btn_padding);
		// Branches are checked in order: self, then 10000, then related, then friendType 1 or 3,
		// then everyone else. For example, a related account whose friendType is 1 still takes the
		// related branch.
		if (imid == MessageInterface.getSelfImid()) {
			this.ttCallButton.setVisibility(View.GONE);
			this.msgButton.setVisibility(View.GONE);
			this.snsButton.setVisibility(View.VISIBLE);
			this.addButton.setVisibility(View.GONE);
			this.selfButton.setVisibility(View.VISIBLE);
			this.publicHistoryButton.setVisibility(View.GONE);
			this.publicSubscribeButton.setVisibility(View.GONE);
			this.publicRecommendButton.setVisibility(View.GONE);
			this.nameView.setOnClickListener(null);
		} else if (imid == 10000L) {
			// In the TP package there is no call button, so the message button uses the
			// single-button background. Otherwise it uses the right-hand background beside the
			// call button.
			if (TPPackageUtil.isTpPackage()) {
				this.ttCallButton.setVisibility(View.GONE);
				this.msgButton.setVisibility(View.VISIBLE);
				msgButton.setBackgroundResource(R.drawable.btn_main_dialog_single_selector);
				this.msgButton.setPadding(0, paddingV, 0, paddingV);
			} else {
				this.ttCallButton.setVisibility(View.VISIBLE);
				this.msgButton.setVisibility(View.VISIBLE);
				msgButton.setBackgroundResource(R.drawable.btn_main_dialog_right_selector);
				this.msgButton.setPadding(0, paddingV, 0, paddingV);
			}
			this.snsButton.setVisibility(View.GONE);
			this.addButton.setVisibility(View.GONE);
			this.selfButton.setVisibility(View.GONE);
			this.publicHistoryButton.setVisibility(View.GONE);
			this.publicSubscribeButton.setVisibility(View.GONE);
			this.publicRecommendButton.setVisibility(View.GONE);
			this.nameView.setOnClickListener(null);
		}
		// 是公共账号
		else if (rel.isRelated()) {
			this.ttCallButton.setVisibility(View.GONE);
			this.publicHistoryButton.setVisibility(View.VISIBLE);
			this.publicRecommendButton.setVisibility(View.VISIBLE);
			updatePublicButtons();
			this.snsButton.setVisibility(View.GONE);
			this.addButton.setVisibility(View.GONE);
			this.selfButton.setVisibility(View.GONE);
			this.nameView.setOnClickListener(null);
		} else if ((this.friendType == 1) || (this.friendType == 3)) {
			this.ttCallButton.setVisibility(View.VISIBLE);
			this.msgButton.setVisibility(View.VISIBLE);
			this.snsButton.setVisibility(View.VISIBLE);
			this.addButton.setVisibility(View.GONE);
			this.selfButton.setVisibility(View.GONE);
			this.publicHistoryButton.setVisibility(View.GONE);
			this.publicSubscribeButton.setVisibility(View.GONE);
			this.publicRecommendButton.setVisibility(View.GONE);
			// Only this branch makes the name clickable, so only friends can open the remark
			// editor by tapping the name.
			this.nameView.setOnClickListener(this);
			msgButton.setBackgroundResource(R.drawable.btn_main_dialog_selector);
			this.msgButton.setPadding(0, paddingV, 0, paddingV);

		} else {
			this.ttCallButton.setVisibility(View.GONE);
			this.msgButton.setVisibility(View.VISIBLE);
			this.snsButton.setVisibility(View.VISIBLE);
			this.addButton.setVisibility(View.VISIBLE);
			this.selfButton.setVisibility(View.GONE);
			this.publicHistoryButton.setVisibility(View.GONE);
			this.publicSubscribeButton.setVisibility(View.GONE);
			this.publicRecommendButton.setVisibility(View.GONE);
			this.nameView.setOnClickListener(null);
			msgButton.setBackgroundResource(R.drawable.btn_main_dialog_selector);
			this.msgButton.setPadding(0, paddingV, 0, paddingV);
		}

		// A non-empty conName (the nickname from onResume) takes priority over the server
		// displayName.
		if ((this.conName == null) || (this.conName.length() <= 0)) {
			this.nameView.setText(rel.displayName);
		} else {
			this.nameView.setText(this.conName);
		}
		// Shows rel.localId, not imid. The no-info path above shows imid instead.
		this.imidView.setText("ID:" + rel.localId);
		if ((rel.remark == null)
				|| (TextUtils.isEmpty(rel.remark.trim()))) {
			this.signatureView.setVisibility(View.GONE);
		} else {
			this.signatureView.setText(rel.remark);
		}

		// isFavorite keeps the state read at refresh so saveFavorite can detect a change. The box
		// is set to match that state here.
		this.isFavorite = rel.encrypted;
		this.favCheckBox.setChecked(this.isFavorite);

		// With a middle picture, loading runs asynchronously in FriendCardPhotoTask. Otherwise the
		// default resource is rounded at once with factor 0.5F.
		if (PicPathUtil.hasMiddlePic(this.imid)) {
			loadAvatar();
		} else {
			this.roundAvatarBitmap = ContactPhotoLoader.toRoundCorner(this,
					this.defaultAvatarRes, 0.5F);
			this.photoView.setImageBitmap(this.roundAvatarBitmap);
		}
		// Ordinary users get an icon by msgType: 1 for male, 2 for female, none otherwise. Related
		// accounts get the certified icon only when relation is 2.
		if (!rel.isRelated()) {
			if (rel.msgType == 1) {
				this.nameView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_user_male, 0, 0, 0);
			} else if (rel.msgType == 2) {
				this.nameView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_user_female, 0, 0, 0);
			} else {
				this.nameView
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		} else {
			if (rel.relation == 2) {
				this.nameView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_public_cert, 0, 0, 0);
			} else {
				this.nameView
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
	}

	/**
	 * The two buttons are kept mutually exclusive. When isUserBlacklisted is true, subscribe is
	 * hidden and message shown with the full-width background; otherwise subscribe is shown and
	 * message hidden.
	 */
	final void updatePublicButtons() {
		if (UserInfoInterface.isUserBlacklisted(imid)) {
			int paddingV = getResources().getDimensionPixelSize(
					R.dimen.makefriend_card_btn_padding);
			this.publicSubscribeButton.setVisibility(View.GONE);
			this.msgButton.setVisibility(View.VISIBLE);
			msgButton.setBackgroundResource(R.drawable.btn_main_dialog_selector);
			this.msgButton.setPadding(0, paddingV, 0, paddingV);
		} else {
			this.publicSubscribeButton.setVisibility(View.VISIBLE);
			this.msgButton.setVisibility(View.GONE);
		}
	}

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(
					R.string.public_changing));
		}
		progressDialog.show();
	}

	/**
	 * Cancels only a dialog that exists and is showing, so it can be called before showProgress
	 * ever ran.
	 */
	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * refreshView calls this on every resume. Cancelling the previous task keeps at most one
	 * avatar load in flight for this card.
	 */
	protected void loadAvatar() {
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}

		this.loadTask = new FriendCardPhotoTask(this);
		this.loadTask.execute(new Void[0]);
	}

	/**
	 * Writes only when the box differs from isFavorite, and then updates both UserInfoInterface
	 * and FavDao. Unregistered users see a toast on every pause and nothing is saved.
	 */
	public void saveFavorite() {
		if (MessageInterface.isRegistered()) {
			if (this.isFavorite != this.favCheckBox.isChecked()) {
				UserInfoInterface.setUserFavorite(this.imid,
						this.favCheckBox.isChecked());
				FavDao.put(this.imid, this.favCheckBox.isChecked());
			}
		} else {
			Toast.makeText(FriendCardDialogActivity.this,
					R.string.ttmsg_un_register, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Request 1 comes from the recommend button. With result 10, 12 or 13 and data present, it
	 * sends this ID's card to the returned "uid" (thread_type defaults to 0), opens
	 * ChattingActivity with the returned intent and closes the card.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if ((data != null) && ((resultCode == 10) || (resultCode == 12) || (resultCode == 13))) {
				int thread_type = data.getIntExtra("thread_type", 0);
				ChatSendInvoke.sendCardMsg(data.getLongExtra("uid", 0L), this.imid, thread_type);
				data.setClass(this, ChattingActivity.class);
				startActivity(data);
				finish();
				break;
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.textview_name:
		case R.id.image_remark:
			// The name and the remark icon share this path. The name is only clickable in the
			// friend branch of refreshView.
			String remark = UserInfoInterface.getUserNickname(imid);
			FriendRemarkActivity.start(this, imid, remark);
			break;
		// Only a toast is shown here. The change is saved in onPause through saveFavorite.
		case R.id.cb_fav:
			if (this.favCheckBox.isChecked()) {
				Toast.makeText(this, R.string.add_favor_notice,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.del_favor_notice,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_self:
			MyProfileActivity.start(this);
			finish();
			break;
		case R.id.btn_add:
			FriendActionHelper.showFollowDialog(this, imid, 1, sourceType);
			break;
		case R.id.btn_ttcall:
			// ID 10000 uses the assist call. Other IDs need a friend-server login and a non-zero
			// uin, and the card closes only if sendCallByNumber returns true.
			if (imid == 10000L) {
				CallCenter.sendAssistCall();
				finish();
			} else {
				if (MessageInterface.isFriLoggedIn()) {
					ChatMessage rel = UserInfoInterface.getUserInfo(imid);
					if ((rel != null) && (rel.uin != 0)
							&& (CallCenter.sendCallByNumber(this,
									String.valueOf(rel.uin))))
						finish();
				} else {
					Toast.makeText(FriendCardDialogActivity.this,
							R.string.makefriend_ttcall_net, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			break;
		case R.id.btn_public_history:
			String url = MpUrlBuilder.buildHistoryUrl(this.imid);
			PublicHistoryActivity.launchActivity(this, url, this.imid);
			finish();
			break;
		case R.id.btn_msg:
			ChatListActivity.startChattingWithSourceRedirect(this, 0, this.imid, sourceType, redirect);
			finish();
			break;
		// When isSns is set, SNSActivity is not launched and the button only closes the card.
		case R.id.btn_sns:
			if (!isSns)
				SNSActivity.launch(this, this.imid);
			finish();
			break;
		case R.id.btn_public_subscribe:
			// The progress dialog stays up until hideProgress runs. Nothing in this method hides
			// it.
			showProgress();
			UserInfoInterface.addPublicUser(this.imid, 6);
			break;
		case R.id.btn_public_recommend:
			// 推荐给好友
			Intent recommend = new Intent(FriendCardDialogActivity.this,
					SelectRecentActivity.class);
			recommend.putExtra("model", 2);
			startActivityForResult(recommend, 1);
			break;
		case R.id.imageview_photo:
			// Because && binds tighter than ||, this reads as (TP package and ID 10000) or a
			// middle picture exists. For example, a non-TP ID 10000 with no picture does nothing.
			if ((TPPackageUtil.isTpPackage()) && (this.imid == 10000L) || PicPathUtil.hasMiddlePic(this.imid)) {
				Intent intent = new Intent();
				intent.setClass(this, ViewFriendPhotoActivity.class);
				intent.putExtra("NUMBER", this.imid);
				intent.putExtra("POS", 0);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Views must be bound and listeners set before registerObserver, because events can trigger
	 * handler work that touches the views.
	 */
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.dialog_makefriend_card);

		intent = getIntent();
		this.imid = intent.getLongExtra("imid", 0L);
		// The initial name comes from ChatTextFormatter, and onResume overwrites it with the
		// nickname before the first refresh.
		this.conName = ChatTextFormatter.getContactName(this.imid);
		if (this.imid == 10000L)
			this.defaultAvatarRes = R.drawable.tt_image;
		else {
			this.defaultAvatarRes = R.drawable.default_image_card;
		}
		this.isSns = intent.getBooleanExtra("issns", false);
		this.redirect = intent.getBooleanExtra("redirect", true);
		this.sourceType = intent.getIntExtra("nSourceType", 0);
		bindViews();
		setListeners();
		UIEventCenter.registerObserver(this);

		// No info load is requested when imid equals getSelfImid(). sourceType 10 maps to task
		// type 2, 6 maps to 1, and anything else maps to 0.
		if (this.imid != MessageInterface.getSelfImid()) {
			long[] arr = new long[1];
			arr[0] = this.imid;
			// 按来源类型选择任务类型
			int taskType = 0;
			if (sourceType == 10) {
				taskType = 2;
			} else if (sourceType == 6) {
				taskType = 1;
			}
			UserInfoInterface.loadUserInfosWithCallback(arr, new IndexedTask(
					taskType));
		}
	}

	/**
	 * The image is cleared before recycling so the ImageView never draws a recycled bitmap, which
	 * would throw.
	 */
	protected void onDestroy() {
		super.onDestroy();
		UIEventCenter.unregisterObserver(this);

		this.photoView.setImageBitmap(null);
		if ((this.avatarBitmap != null) && (!this.avatarBitmap.isRecycled())) {
			this.avatarBitmap.recycle();
		}
		if ((this.roundAvatarBitmap != null)
				&& (!this.roundAvatarBitmap.isRecycled())) {
			this.roundAvatarBitmap.recycle();
		}
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
	}

	/**
	 * Called by UIEventCenter while registered between onCreate and onDestroy. 8202 with arg 1
	 * refreshes unconditionally. The other cases act only when the event names this imid, through
	 * the "uIMId" Bundle key or MessageInfo.userId.
	 */
	public void onEvent(int eventType, int arg, Object obj) {
		switch (eventType) {
		case 8202:
			if (arg == 1) {
				this.handler.sendEmptyMessage(28705);
			}
			break;
		case 8206:
			if (obj != null) {
				boolean isThisId = false;
				// A non-Bundle payload throws ClassCastException here, which is logged and treated
				// as a different ID.
				try {
					Bundle bundle = (Bundle) obj;
					long id = bundle.getLong("uIMId");
					if (id == this.imid)
						isThisId = true;
				} catch (Exception e) {
					e.printStackTrace();
					isThisId = false;
				}
				if (isThisId) {
					this.handler.sendEmptyMessage(28705);
				}
			}
			break;
		case 8225:
		case 8226:
			if ((obj != null) && (((Bundle) obj).getLong("uIMId", 0L) == this.imid)) {
				// arg 1 maps to message 4 and any other arg to message 5, for both 8225 and 8226.
				if (arg == 1) {
					this.handler.sendEmptyMessage(4);
					break;
				} else {
					this.handler.sendEmptyMessage(5);
					break;
				}
			}
			break;
		case 12291:
			if (arg == 0) {
				if ((obj != null)
						&& (((MessageInfo) obj).userId == imid)) {
					this.handler
							.sendEmptyMessage(13);
				}
			}
			break;
		}
	}

	/**
	 * Saving on pause covers every way of leaving the card, including the finish calls after
	 * button taps.
	 */
	protected void onPause() {
		super.onPause();
		saveFavorite();
	}

	public void onResume() {
		super.onResume();
		// Rereading the nickname here picks up a remark edited in FriendRemarkActivity when the
		// card comes back to the front.
		this.conName = UserInfoInterface.getUserNickname(this.imid);
		refreshView();
	}

	/**
	 * Only the vertical position is checked. For example, with the layout at screen y 400 and a
	 * measured height of 600, a release at y 300 or y 1100 closes the card, while y 700 is passed
	 * on.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int[] paramMotionEvent = new int[2];
			this.makeFriendLayout.getLocationOnScreen(paramMotionEvent);
			if ((event.getRawY() < paramMotionEvent[1])
					|| (event.getRawY() > paramMotionEvent[1]
							+ this.makeFriendLayout.getMeasuredHeight())) {
				finish();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
