/*
 * Shows one host's profile card, with up to four photos, name, signature, weibo link and online
 * status, plus buttons to message, call or file a complaint. onCreate registers the activity with
 * ContactDataManager and FriendEventBus, then runs initViews, bindClickListeners and initData in
 * that order, because initData fills the views that initViews looks up. The host comes from the
 * serialized "hoststuct" extra, and hostId is copied from it. Every later lookup and event filter
 * compares against that hostId. Data-change and result callbacks never update views themselves;
 * they only post message codes to the MibarRoomHandler. The listeners are removed again in
 * onDestroy.
 */
package com.quararex.tt.mibar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.core.account.ContactDataProvider;
import com.quararex.tt.call.base.CallHelper;
import com.quararex.tt.dataprovider.ChangedUserInfo;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.dataprovider.FriendSndaIdEvent;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.friend.ViewFriendPhotoActivity;
import com.quararex.tt.friend.event.FriendChangeEvent;
import com.quararex.tt.friend.event.FriendEventBus;
import com.quararex.tt.friendmsg.FriendComposeMessageActivity;
import com.quararex.tt.mibar.model.MibarStatus;
import com.quararex.tt.mibar.logic.HostStruct;
import com.quararex.tt.mibar.logic.MibarCallManager;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.Logger;
import com.quararex.tt.weibo.api.WeiboBinder;

import java.io.Serializable;
import java.util.Vector;

public class MibarRoomActivity extends Activity implements View.OnClickListener,
		ResultCallback, DataChangeListener {

	private TextView titleText;
	private TextView signText;
	private TextView statusText;
	private TextView nameText;
	private ImageButton bindWeiboButton;
	private ImageView weiboVerifyIcon;
	private Button msgButton;
	private Button callButton;
	private Button complaintButton;

	/**
	 * Set once in initData from hostStruct.hostId. OnDataChange and onResult compare each event's
	 * user id against this value.
	 */
	private long hostId;
	private HostStruct hostStruct;

	private ImageView photoView1;
	private ImageView photoView2;
	private ImageView photoView3;
	private ImageView photoView4;

	/**
	 * Photo list for the host, read from the provider once in initData. Its indices are 0-based,
	 * while loadFriendPhoto slots are 1-based.
	 */
	Vector photos;
	private ContactPortraitLoader portraitLoader;

	/**
	 * Callbacks post codes 30 to 33 here instead of touching views directly.
	 */
	private Handler handler = new MibarRoomHandler(this);

	/**
	 * Slot positions are 1-based: a slot is filled only when the list has at least that many
	 * entries. With two photos, slots 1 and 2 load their paths and slots 3 and 4 get a null path.
	 * Slot 1 prefers the provider's default picture over photos[0]. When there is no default
	 * picture, slot 1 shows photos[0] and then starts a PhotoFetchTask on a new thread. With an
	 * empty list, slot 1 also takes the null-path branch.
	 */
	private void loadFriendPhoto(int position, ImageView imageview) {
		if (photos.size() >= position) {
			if (position == 1
					&& SndaTTService.mfDateProvider
							.hasDefaultPic(getHostId())) {
				portraitLoader
						.loadPhoto(
								imageview,
								SndaTTService.mfDateProvider
										.getDefaultPicPath(getHostId()));
			} else {
				portraitLoader
						.loadPhoto(imageview,
								((PhotoInfo) photos.get(position
										- 1)).path);
			}
			if (position == 1
					&& !SndaTTService.mfDateProvider
							.hasDefaultPic(getHostId()))
				new Thread(new PhotoFetchTask(this)).start();
		} else {
			portraitLoader.loadPhoto(imageview, null);
		}
	}

	/**
	 * Changes the view's existing layout params in place, so the view must already have params
	 * from the inflated layout. Calling setLayoutParams again makes the new size take effect.
	 */
	private void setSquareSize(ImageView imageview, int size) {
		android.view.ViewGroup.LayoutParams layoutParams = imageview
				.getLayoutParams();
		layoutParams.height = size;
		layoutParams.width = size;
		imageview.setLayoutParams(layoutParams);
	}

	/**
	 * Position is 0-based, unlike loadFriendPhoto. The photo list is read again from the provider
	 * rather than from the cached photos field. A tap past the end does nothing: with three
	 * photos, tapping the fourth slot (position 3) returns early.
	 */
	private void openPhoto(int position) {
		if (SndaTTService.mfDateProvider.getPhotoList(
				getHostId()).size() <= position) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, ViewFriendPhotoActivity.class);
		intent.putExtra("NUMBER", getHostId());
		intent.putExtra("POS", position);
		startActivity(intent);
	}

	private void initData() {
		Serializable serializable = null;
		if (getIntent() != null && getIntent().getExtras() != null) {
			serializable = getIntent().getExtras().getSerializable("hoststuct");
		}
		if (serializable != null) {
			setHostStruct((HostStruct) serializable);
			setHostId(getHostStruct().hostId);
		} else {
			// finish() does not stop onCreate from continuing, so the return is what skips
			// creating the loader and loading data.
			closeActivity();
			return;
		}

		portraitLoader = new ContactPortraitLoader(this,
				R.drawable.ic_mibar_default_image, 0.04f);

		photos = SndaTTService.mfDateProvider
				.getPhotoList(getHostId());
		loadFirstPhoto();
		loadOtherPhotos();
		refreshHostInfo();
	}

	private void closeActivity() {
		finish();
	}

	/**
	 * Does nothing unless both friendInfo and status are present. The status is captured in the
	 * same condition that checks it.
	 */
	final void refreshHostInfo() {
		MibarStatus status;
		FriendInfo info = getHostStruct().friendInfo;
		if (info != null && (status = getHostStruct().status) != null) {

			// header
			titleText.setText(info.getName());

			// sign
			String mibarSign = getResources().getString(
					R.string.yinyuan_mibar_sign);
			SpannableStringBuilder signString = new SpannableStringBuilder(
					mibarSign + info.getSign());
			// Only the label prefix is grayed: with a 5-character label, characters 0 to 4 are
			// gray and the sign text keeps the default colour.
			signString.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.mibar_card_gray)), 0, mibarSign.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			signText.setText(signString);

			// weibo
			if (info.weiboId == 0) {
				bindWeiboButton.setVisibility(View.GONE);
				weiboVerifyIcon.setVisibility(View.GONE);
			} else {
				bindWeiboButton.setVisibility(View.VISIBLE);
				bindWeiboButton.setOnClickListener(this);
				if (info.weiboVerified)
					weiboVerifyIcon.setVisibility(View.VISIBLE);
				else
					weiboVerifyIcon.setVisibility(View.GONE);
			}

			// name
			int resid = info.getSex() == 1 ? R.drawable.weibo_boy
					: R.drawable.weibo_girl;
			nameText.setText(info.getName());
			nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);

			// status
			setStatus(status.state);

			MibarCallManager.update(getHostId());

		}
	}

	final void loadFirstPhoto() {
		loadFriendPhoto(1, photoView1);
	}

	final void loadOtherPhotos() {
		loadFriendPhoto(2, photoView2);
		loadFriendPhoto(3, photoView3);
		loadFriendPhoto(4, photoView4);
	}

	private void bindClickListeners() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		msgButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		complaintButton.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		photoView1 = (ImageView) findViewById(R.id.imageView1);
		photoView2 = (ImageView) findViewById(R.id.imageView2);
		photoView3 = (ImageView) findViewById(R.id.imageView3);
		photoView4 = (ImageView) findViewById(R.id.imageView4);

		photoView1.setOnClickListener(this);
		photoView2.setOnClickListener(this);
		photoView3.setOnClickListener(this);
		photoView4.setOnClickListener(this);

		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		float padding = getResources().getDimensionPixelSize(
				R.dimen.mibar_room_imagepadding);
		// Five paddings and four small squares fill the screen width, and the big square spans
		// three small ones plus the two gaps between them. For example, width 720 and padding 10
		// give small = (720 - 50) / 4 = 167 after truncation, and big = 167 * 3 + 20 = 521.
		int smallSquareWidth = (int) ((screenWidth - 5.0f * padding) / 4.0f);
		int bigSquareWidth = (int) (smallSquareWidth * 3 + 2 * padding);
		setSquareSize(photoView1, bigSquareWidth);
		setSquareSize(photoView2, smallSquareWidth);
		setSquareSize(photoView3, smallSquareWidth);
		setSquareSize(photoView4, smallSquareWidth);

		titleText = (TextView) findViewById(R.id.textview_top_title);
		signText = (TextView) findViewById(R.id.textview_sign);
		statusText = (TextView) findViewById(R.id.textview_status);
		nameText = (TextView) findViewById(R.id.textview_name);

		bindWeiboButton = (ImageButton) findViewById(R.id.ib_bind_weibo);
		weiboVerifyIcon = (ImageView) findViewById(R.id.iv_weibo_v);

		msgButton = (Button) findViewById(R.id.btn_msg);
		callButton = (Button) findViewById(R.id.btn_call);
		complaintButton = (Button) findViewById(R.id.btn_complaint);
	}

	// ######################## gui callback ############################
	private void openWeibo() {
		FriendInfo fi = getHostStruct().friendInfo;
		if (fi != null && fi.weiboId != 0)
			WeiboBinder.openWeiboProfile(this, fi.weiboId);
	}

	private void openMessage() {

		Intent intent = new Intent(this, FriendComposeMessageActivity.class);
		int friendType = ContactDataProvider.getFriendType(getHostId());
		FriendInfo friendInfo = getHostStruct().friendInfo;
		intent.putExtra("msgtype", 2);
		intent.putExtra("friendSndaId", getHostId());
		intent.putExtra("friendType", friendType);
		intent.putExtra("friendInfo", friendInfo);
		intent.putExtra("needKey", true);
		startActivity(intent);
	}

	private void call() {
		// calls are only allowed over Wi-Fi (network type 3)
		if (NetWorkUtil.getNetWorkAliveType() != 3) {
			Toast.makeText(this, R.string.mibar_call_wifi_toast,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Either field may be missing, and then the tap is ignored silently after the Wi-Fi check.
		MibarStatus status = getHostStruct().status;
		FriendInfo fi = getHostStruct().friendInfo;
		if (fi == null || status == null)
			return;
		String name = fi.getName();
		// State 1 starts a call, passing whether the capability byte is nonzero. State 2 shows the
		// busy toast. Any other state shows the offline toast, matching the same mapping used in
		// setStatus.
		switch (status.state) {
		case 1:
			byte capacity = fi.getCapability();
			CallHelper.startCall(getHostId(), capacity != 0);
			break;
		case 2:
			Toast.makeText(
					this,
					getResources().getString(R.string.mibar_call_busy_toast,
							name), Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(
					this,
					getResources().getString(
							R.string.mibar_call_offline_toast, name),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	// ######################## DataChangeListener ############################
	public void OnDataChange(int type, int result, Object data) {
		Logger.log("MibarRoomActivity", "OnDataChange paramInt1:" + type
				+ " paramInt2:" + result);
		switch (type) {
		case 58:
			if (result != 0 || data == null)
				break;
			if (((FriendSndaIdEvent) data).userId == getHostId()) {
				handler.sendEmptyMessage(31);
			}
			break;
		case 60:
			if (result != 0 || data == null)
				break;
			if (((ChangedUserInfo) data).getUserId() == getHostId()) {
				handler.sendEmptyMessage(32);
			}
			break;
		case 62:
			if (result != 0 || data == null)
				break;
			if (((FriendChangeEvent) data).userId == getHostId()) {
				handler.sendEmptyMessage(31);
			}
			break;
		case 63:
			if (result != 0 || data == null)
				break;
			if (((FriendChangeEvent) data).userId == getHostId()) {
				handler.sendEmptyMessage(32);
			}
			break;
		}
		return;
	}

	// ######################## GETTER AND SETTER ############################
	public long getHostId() {
		return hostId;
	}

	/**
	 * 1 maps to online, 2 to busy, and every other value to offline. The text and the left
	 * drawable are set together so they always agree.
	 */
	protected void setStatus(int status) {
		int resid, idRes;
		switch (status) {
		case 1:
			resid = R.drawable.ic_online;
			idRes = R.string.yinyuan_mibar_online;
			break;
		case 2:
			resid = R.drawable.ic_busy;
			idRes = R.string.yinyuan_mibar_busy;
			break;
		default:
			resid = R.drawable.ic_offline;
			idRes = R.string.yinyuan_mibar_offline;
			break;
		}
		statusText.setText(idRes);
		statusText.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);

	}

	public void setHostId(long hostId) {
		this.hostId = hostId;
	}

	public void setHostStruct(HostStruct fi) {
		hostStruct = fi;
	}

	@Override
	public void onResult(int type, int result, Object data) {
		Logger.log("MibarRoomActivity", "onFriendMessChanged " + type);
		switch (type) {
		case 32836:
			handler.sendEmptyMessage(30);
			break;
		case 32849:
			if (result != 1 || data == null)
				break;
			Bundle bundle = (Bundle) data;
			long id = bundle.getLong("uId", 0);
			if (id != getHostId())
				break;
			MibarStatus status = (MibarStatus) bundle.getSerializable("info");
			if (status == null)
				break;

			Message message = handler
					.obtainMessage(33);
			message.obj = status;
			handler.sendMessage(message);
			break;
		}
	}

	public HostStruct getHostStruct() {
		return hostStruct;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// title
		case R.id.btn_title_back:
			finish();
			break;
		// host
		case R.id.ib_bind_weibo:
			openWeibo();
			break;
		// photos
		case R.id.imageView1:
			openPhoto(0);
			break;
		case R.id.imageView2:
			openPhoto(1);
			break;
		case R.id.imageView3:
			openPhoto(2);
			break;
		case R.id.imageView4:
			openPhoto(3);
			break;
		// buttons
		case R.id.btn_msg:
			openMessage();
			break;
		case R.id.btn_call:
			call();
			break;
		case R.id.btn_complaint:
			// Id 1 is built in onCreateDialog. Activity's managed-dialog mechanism reuses that
			// dialog on later taps.
			showDialog(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mibar_room);
		ContactDataManager.addListener(this);
		FriendEventBus.register(this);

		initViews();
		bindClickListeners();
		initData();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == 1) {

			dialog = new TTAlertDialog.Builder(this)
					.setItems(R.array.mibar_complaint,
							new ComplaintItemListener(this)).create();
		} else
			dialog = super.onCreateDialog(id);

		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactDataManager.removeListener(this);
		FriendEventBus.unregister(this);
		if (portraitLoader != null)
			portraitLoader.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		portraitLoader.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		portraitLoader.resume();
	}
}
