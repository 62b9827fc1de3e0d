/*
 * Shows one host's profile card: up to four photos, a name with a gender icon, a signature, an
 * online state and a weibo link, plus buttons to chat, change the on-air state and open the
 * account page. The host comes from the intent extra "hoststuct", and without it initHostData
 * finishes the activity. Photos come from SndaTTService.mfDateProvider for the host id and are
 * loaded through a ContactPortraitLoader that follows onPause, onResume and onDestroy. Data-change
 * and result callbacks become message codes for HostHandler. onAir follows MibarCallManager's air
 * state and decides which state the call button requests.
 */
package com.quararex.tt.mibar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.dataprovider.ChangedUserInfo;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.dataprovider.FriendSndaIdEvent;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.friend.FriendChatActivity;
import com.quararex.tt.friend.ViewFriendPhotoActivity;
import com.quararex.tt.friend.event.FriendChangeEvent;
import com.quararex.tt.friend.event.FriendEventBus;
import com.quararex.tt.mibar.helper.MibarProfileNavigator;
import com.quararex.tt.mibar.logic.HostStruct;
import com.quararex.tt.mibar.logic.MibarCallManager;
import com.quararex.tt.mibar.model.MibarStatus;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.Logger;
import com.quararex.tt.weibo.api.WeiboBinder;

import java.util.Vector;

public class MibarHostActivity extends Activity implements View.OnClickListener, ResultCallback, DataChangeListener
{
	private ImageView photoView1;
	private ImageView photoView2;
	private ImageView photoView3;
	private ImageView photoView4;
	private TextView signView;
	private TextView statusView;
	private TextView nameView;
	private ImageButton weiboBindButton;
	private ImageView weiboVerifyIcon;
	private Button msgButton;
	Button callButton;
	private Button accountButton;
	/**
	 * The host's photo list, indexed from 0. loadPhoto maps its 1-based slot index to
	 * photos.get(index - 1).
	 */
	Vector photos;
	private long hostId;
	private HostStruct hostStruct;
	private ContactPortraitLoader portraitLoader;
	/**
	 * True when MibarCallManager reports air state 1. It is set by updateCallButton and read by
	 * onClick.
	 */
	private boolean onAir;
	/**
	 * Created at field initialization on the thread that builds the activity, so callbacks can
	 * post to it as soon as onCreate registers them.
	 */
	private Handler handler = new HostHandler(this);

	private void openPhoto(int position)
	{
		// position is 0-based, so imageView1 opens position 0. The viewer opens only when the
		// provider's current list has more than position entries.
		if (SndaTTService.mfDateProvider.getPhotoList(getHostId()).size() > position)
		{
			Intent intent = new Intent();
			intent.setClass(this, ViewFriendPhotoActivity.class);
			intent.putExtra("NUMBER", getHostId());
			intent.putExtra("POS", position);
			startActivity(intent);
		}
	}

	private void loadPhoto(int index, ImageView imageView)
	{
		// index is 1-based. Example: with 2 photos, index 2 loads photos.get(1), while index 3
		// fails 2 >= 3 and gives the loader a null path.
		if (this.photos.size() >= index)
		{
			// Slot 1 uses the provider's default picture when there is one, ahead of the first
			// photo in the list.
			if ((index == 1) && (SndaTTService.mfDateProvider.hasDefaultPic(getHostId())))
			{
				this.portraitLoader.loadPhoto(imageView, SndaTTService.mfDateProvider.getDefaultPicPath(getHostId()));
			}
			else
			{
				this.portraitLoader.loadPhoto(imageView, ((PhotoInfo) this.photos.get(index - 1)).path);
			}
			if ((index == 1) && (!SndaTTService.mfDateProvider.hasDefaultPic(getHostId())))
			{
				// When there is no default picture, each load of slot 1 also starts a new thread
				// running PhotoPrefetchRunnable.
				new Thread(new PhotoPrefetchRunnable(this)).start();
			}
		}
		else
		{
			this.portraitLoader.loadPhoto(imageView, null);
		}
	}

	private void setSquareSize(ImageView imageView, int size)
	{
		// The existing layout params are changed and assigned back, so the view picks up the new
		// square size.
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.height = size;
		layoutParams.width = size;
		imageView.setLayoutParams(layoutParams);
	}

	private void initHostData()
	{
		HostStruct tempStruct = null;
		if ((getIntent() != null) && (getIntent().getExtras() != null))
		{
			// A missing intent, missing extras or missing key all leave tempStruct null. A value
			// of another type under this key makes the cast throw ClassCastException.
			tempStruct = (HostStruct) getIntent().getExtras().getSerializable("hoststuct");
		}
		if (tempStruct != null)
		{
			setHostStruct(tempStruct);
			// The host id is copied out of the struct because photo lookups and the callback
			// filters compare against getHostId.
			setHostId(getHostStruct().hostId);
		}
		else
		{
			// finish() does not end this method, so it returns here and the setup below is skipped.
			exitIfInvalid();
			return;
		}
		portraitLoader = new ContactPortraitLoader(this, R.drawable.ic_mibar_default_image, 0.04F);
		// The photo list is read once here, while openPhoto reads the size from the provider again
		// on each click.
		this.photos = SndaTTService.mfDateProvider.getPhotoList(getHostId());
		loadMainPhoto();
		loadOtherPhotos();
		bindHostInfo();
		updateCallButton();
	}

	final void updateCallButton()
	{
		// Any air state other than 1 counts as off air, so the button then offers to go on air.
		this.onAir = (MibarCallManager.getAirState() == 1);
		final int stringId;
		final int drawableId;
		if (this.onAir)
		{
			stringId = R.string.yinyuan_mibar_btn_offair;
			drawableId = R.drawable.ic_mibar_offair_selector;
		}
		else
		{
			stringId = R.string.yinyuan_mibar_btn_onair;
			drawableId = R.drawable.ic_mibar_onair_selector;
		}
		callButton.setText(stringId);
		// Only the text and icon change here; the button's enabled flag is left as it is.
		callButton.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
	}

	private void exitIfInvalid()
	{
		finish();
	}

	final void bindHostInfo()
	{
			final FriendInfo friendInfo = getHostStruct().friendInfo;
			// Nothing is bound when the host has no friend info or no status, and the views keep
			// whatever they already showed.
			if (friendInfo != null)
			{
				final MibarStatus statusInfo = getHostStruct().status;
				int stringId;
				int drawableId;
				if (statusInfo != null)
				{
					String signLabel = getResources().getString(R.string.yinyuan_mibar_sign);
					SpannableStringBuilder builder = new SpannableStringBuilder(signLabel + friendInfo.getSign());
					// Only the label's own characters are colored. Example: a 3-character label
					// colors indexes 0 to 2 and leaves the signature after it in the default
					// color.
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mibar_card_gray)), 0,
							signLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					this.signView.setText(builder);

					final long weiboId = friendInfo.weiboId;
					// Weibo id 0 hides both the button and the verified icon. Otherwise the button
					// gets its click listener here, which is the only place in this class that
					// ib_bind_weibo gets one.
					if (weiboId == 0L)
					{
						this.weiboBindButton.setVisibility(View.GONE);
						this.weiboVerifyIcon.setVisibility(View.GONE);
					}
					else
					{
						this.weiboBindButton.setVisibility(View.VISIBLE);
						this.weiboBindButton.setOnClickListener(this);
						if (friendInfo.weiboVerified)
						{
							this.weiboVerifyIcon.setVisibility(View.VISIBLE);
						}
						else
						{
							this.weiboVerifyIcon.setVisibility(View.GONE);
						}
					}

					// drawableId is used twice: first for the gender icon at the end of the name,
					// then for the state icon. Gender 1 picks the boy icon, and every other value
					// picks the girl icon.
					drawableId = friendInfo.getGender() == 1 ? R.drawable.weibo_boy : R.drawable.weibo_girl;
					this.nameView.setText(friendInfo.getName());
					this.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
					// State 1 picks the online string and icon, 2 picks busy, and any other value
					// picks offline.
					switch (statusInfo.state)
					{
					case 1:
						drawableId = R.drawable.ic_online;
						stringId = R.string.yinyuan_mibar_online;
						break;
					case 2:
						drawableId = R.drawable.ic_busy;
						stringId = R.string.yinyuan_mibar_busy;
						break;
					default:
						drawableId = R.drawable.ic_offline;
						stringId = R.string.yinyuan_mibar_offline;
						break;
					}
					this.statusView.setText(stringId);
					this.statusView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
				}
			}
	}

	final void loadMainPhoto()
	{
		loadPhoto(1, this.photoView1);
	}

	final void loadOtherPhotos()
	{
		loadPhoto(2, this.photoView2);
		loadPhoto(3, this.photoView3);
		loadPhoto(4, this.photoView4);
	}

	private void bindListeners()
	{
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		this.msgButton.setOnClickListener(this);
		this.callButton.setOnClickListener(this);
		this.accountButton.setOnClickListener(this);
	}

	private void findViews()
	{
		this.photoView1 = ((ImageView) findViewById(R.id.imageView1));
		this.photoView2 = ((ImageView) findViewById(R.id.imageView2));
		this.photoView3 = ((ImageView) findViewById(R.id.imageView3));
		this.photoView4 = ((ImageView) findViewById(R.id.imageView4));
		this.photoView1.setOnClickListener(this);
		this.photoView2.setOnClickListener(this);
		this.photoView3.setOnClickListener(this);
		this.photoView4.setOnClickListener(this);
		// four small photos share the screen width; the main photo spans three of them plus two paddings
		int minorPhotoSize = (int) ((getResources().getDisplayMetrics().widthPixels - 5.0F
				* getResources().getDimensionPixelSize(R.dimen.mibar_room_imagepadding)) / 4.0F);
		// Example: a width of 720 and padding of 10 give minor = (720-50)/4 = 167 after
		// truncation, and main = 167*3+20 = 521.
		int mainPhotoSize = (int) (minorPhotoSize * 3 + 2.0F
				* getResources().getDimensionPixelSize(R.dimen.mibar_room_imagepadding));
		setSquareSize(this.photoView1, mainPhotoSize);
		setSquareSize(this.photoView2, minorPhotoSize);
		setSquareSize(this.photoView3, minorPhotoSize);
		setSquareSize(this.photoView4, minorPhotoSize);
		this.signView = ((TextView) findViewById(R.id.textview_sign));
		this.statusView = ((TextView) findViewById(R.id.textview_status));
		this.nameView = ((TextView) findViewById(R.id.textview_name));
		this.weiboBindButton = ((ImageButton) findViewById(R.id.ib_bind_weibo));
		this.weiboVerifyIcon = ((ImageView) findViewById(R.id.iv_weibo_v));

		this.msgButton = ((Button) findViewById(R.id.btn_msg));
		this.callButton = ((Button) findViewById(R.id.btn_call));
		this.accountButton = ((Button) findViewById(R.id.btn_account));
	}

	private void openWeiboProfile()
	{
				// Same check that bindHostInfo uses to decide whether the weibo button is shown,
				// so a click with weibo id 0 does nothing.
				final FriendInfo friendInfo = getHostStruct().friendInfo;
				if (friendInfo != null)
				{
					final long sinaId = friendInfo.weiboId;
					if (sinaId != 0L)
					{
						WeiboBinder.openWeiboProfile(this, sinaId);
					}
				}
	}

	private void openChat()
	{
		startActivity(new Intent(this, FriendChatActivity.class));
	}

	@Override
	public void OnDataChange(int type, int result, Object data)
	{
		Logger.log("MibarRoomActivity", "OnDataChange paramInt1:" + type + " paramInt2:" + result);
		// Each case acts only on result 0, non-null data and an event whose user id matches this
		// host. Types 58 and 62 send message 31, and types 60 and 63 send message 32.
		switch (type)
		{
		case 58:
			if ((result == 0) && (data != null) && (((FriendSndaIdEvent) data).userId == getHostId()))
			{
				this.handler.sendEmptyMessage(31);
			}
			break;
		case 60:
			if ((result == 0) && (data != null) && (((ChangedUserInfo) data).getUserId() == getHostId()))
			{
				this.handler.sendEmptyMessage(32);
			}
			break;
		case 62:
			if ((result == 0) && (data != null) && (((FriendChangeEvent) data).userId == getHostId()))
			{
				this.handler.sendEmptyMessage(31);
			}
			break;
		case 63:
			if ((result == 0) && (data != null) && (((FriendChangeEvent) data).userId == getHostId()))
			{
				this.handler.sendEmptyMessage(32);
			}
			break;
		default:
			break;
		}
	}

	public long getHostId()
	{
		return this.hostId;
	}

	public void setHostId(long hostId)
	{
		this.hostId = hostId;
	}

	public void setHostStruct(HostStruct hostStruct)
	{
		this.hostStruct = hostStruct;
	}

	@Override
	public void onResult(int type, int result, Object data)
	{
		Logger.log("MibarRoomActivity", "onFriendMessChanged " + type);
		// Maps results to handler messages: 32836 becomes 30, 32853 becomes 33, and 32850 becomes
		// 34 with result in arg1. Unlike OnDataChange, nothing here is filtered by host id.
		switch (type)
		{
		case 32836:
			this.handler.sendEmptyMessage(30);
			break;
		case 32850:
			Message message = this.handler.obtainMessage(34, result, 0);
			this.handler.sendMessage(message);
			break;
		case 32853:
			this.handler.sendEmptyMessage(33);
			break;
		default:
			break;
		}
	}

	public HostStruct getHostStruct()
	{
		return this.hostStruct;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.btn_msg:
			openChat();
			break;
		case R.id.btn_call:
			// Requests the opposite of the current state, 2 when on air and 1 otherwise. The
			// button is then disabled, and updateCallButton does not change the enabled flag.
			if (this.onAir)
			{
				MibarCallManager.requestAirState(2);
			}
			else
			{
				MibarCallManager.requestAirState(1);
			}
			callButton.setEnabled(false);
			break;
		case R.id.btn_account:
			MibarProfileNavigator.openAccount(this);
			break;
		case R.id.ib_bind_weibo:
			openWeiboProfile();
			break;
		case R.id.imageView1:
			// The four photo views map to 0-based positions 0 to 3 for openPhoto.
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
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_mibar_host);
		// Registration happens before initHostData, so it also happens when the host is missing
		// and the activity finishes, and onDestroy undoes it in both cases.
		ContactDataManager.register(this);
		FriendEventBus.register(this);
		// findViews must run before bindListeners and initHostData, because both of them use the
		// view fields it sets.
		findViews();
		bindListeners();
		initHostData();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ContactDataManager.unregister(this);
		FriendEventBus.unregister(this);
		// The null check covers the case where initHostData returned before creating the loader.
		if (this.portraitLoader != null)
			this.portraitLoader.stop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// There is no null check; when the intent has no host, finish() in onCreate means onPause
		// is never reached, and otherwise initHostData creates portraitLoader.
		this.portraitLoader.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		this.portraitLoader.resume();
	}

}
