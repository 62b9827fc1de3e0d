/*
 * Shows one incoming message in a dialog-style window. onCreate and onNewIntent copy the intent
 * extras into mMmsInfo, and onResume draws them through updateMmsView. updateMmsView looks up the
 * contact name, photo and online status from the address found for the thread id. The activity
 * listens to EventDispatcher from onCreate to onDestroy. The static gIsMmsNotify is true from
 * onCreate until onStop, and onDestroy clears MmsNotifyReceiver.isReceiver.
 */
package com.quararex.tt.sms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.crashlog.EventDispatcher;
import com.quararex.tt.listener.NotifyListener;
import com.quararex.tt.service.MmsNotifyReceiver;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.util.EmoticonParser;
import com.quararex.tt.util.Logger;
import com.quararex.tt.util.MediaLauncher;

import java.util.ArrayList;

/**
 * Dialog-style activity that shows one incoming message. It stays registered with EventDispatcher
 * from onCreate to onDestroy, and closes itself on one specific event.
 */
public class MmsNotifyDialogActivity extends Activity implements NotifyListener {
	private static String TAG = "MainCalllog";

	MmsInfo mMmsInfo;
	private LinearLayout mLinearLayout;
	private ImageView mImageview_Icon;
	private ImageView statusImageView;
	private TextView tx;
	private TextView txDate;
	private TextView txNum;
	private TextView txMsg;
	protected ContactPhotoLoader mContactPhotoLoader;
	protected EventDispatcher mIMDroidApp;
	Context mContext;

	/**
	 * Static, so other code can check it without an instance. It is set at the start of onCreate
	 * and cleared in onStop.
	 */
	public static boolean gIsMmsNotify = false;

	/**
	 * Always returns a non-null builder. Null or empty content gives an empty one; otherwise the
	 * EmoticonParser result is appended.
	 */
	public static CharSequence formatMessage(final String msgContent) {
		SpannableStringBuilder buf = new SpannableStringBuilder("");
		if (!TextUtils.isEmpty(msgContent)) {
			CharSequence temp = EmoticonParser.getInstance().parse(msgContent);
			buf.append(temp);
		}
		return buf;
	}

	/**
	 * Each listener gets this activity so it can call back into it.
	 */
	private void initListener() {
		txMsg.setOnClickListener(new MessageClickListener(this));
		findViewById(R.id.closewin).setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.delmessage).setOnClickListener(new DeleteClickListener(this));
		findViewById(R.id.layout_read_mark).setOnClickListener(new ReadMarkClickListener(this));
		findViewById(R.id.querymessage).setOnClickListener(new QueryClickListener(this));
	}

	/**
	 * finish() runs first, but the method still goes on to start MainActivity through the
	 * application context rather than this finishing activity.
	 */
	private void launchMainActivity() {
		finish();
		Intent intent = new Intent();
		intent.setClass(TTApp.appContext, MainActivity.class);
		intent.setClassName(TTApp.appContext, "com.quararex.tt.ui.MainActivity");
		intent.setFlags(268435456);
		TTApp.appContext.startActivity(intent);
	}

	/**
	 * A null intent keeps the previous values. Missing extras fall back to 0, null or false.
	 */
	private void setMmsInfo(Intent i) {
		if (null != i) {
			mMmsInfo.threadId = i.getLongExtra("threadId", 0);
			mMmsInfo.msgId = i.getLongExtra("msgId", 0);
			mMmsInfo.address = i.getStringExtra("address");
			mMmsInfo.body = i.getStringExtra("body");
			mMmsInfo.date = i.getStringExtra("date");
			mMmsInfo.unread = i.getIntExtra("unread", 0);
			mMmsInfo.isMms = i.getBooleanExtra("ismms", false);
		}
	}

	private void updateMmsView() {
		if (null != mMmsInfo) {
			// The address is looked up from the thread id, not taken from the address extra.
			String address = MediaLauncher.getAddress(mContext, mMmsInfo.threadId);
			String nickname = ContactDataManager.getDisplayName(address);
			// With no matching contact, or for a custom user below, a fixed icon is set and
			// removeView is called on the loader for this view.
			if (ContactDataManager.getContactCount(address) == 0) {
				mImageview_Icon.setImageResource(R.drawable.default_contact_icon_selector);
				mContactPhotoLoader.removeView(mImageview_Icon);
			} else {
				ContactInfo2 info = ContactDataManager.getContactInfo(address);
				if (CustomUserList.isCustomUserById(info.contactId)) {
					mImageview_Icon.setImageResource(CustomUserList.getCustomResId(info.contactId));
					mContactPhotoLoader.removeView(mImageview_Icon);
				} else if (info.photos != null && info.photos.size() > 0) {
					// When the contact has photos, the address is passed to the loader as a third
					// argument.
					mContactPhotoLoader.loadPhoto(mImageview_Icon, info.getPhoto(), address);
				} else {
					mContactPhotoLoader.loadPhoto(mImageview_Icon, info.getPhoto());
				}
			}
			// 1 shows online and 2 shows offline. 0 and any other value show the none picture.
			int status = ContactDataManager.getOnlineStatus(address);
			switch (status) {
			case 0:
				statusImageView.setImageResource(R.drawable.pic_state_none);
				break;
			case 1:
				statusImageView.setImageResource(R.drawable.ic_online);
				break;
			case 2:
				statusImageView.setImageResource(R.drawable.ic_offline);
				break;
			default:
				statusImageView.setImageResource(R.drawable.pic_state_none);
				break;
			}

			// A nickname of one character, such as "A", falls back to the raw address.
			if (null != nickname && nickname.length() > 1) {
				tx.setText(nickname);
			} else {
				tx.setText(address);
			}

			txDate.setText(mMmsInfo.date);
			txMsg.setText(formatMessage(mMmsInfo.body));
			// The counter always starts at 1. For example, unread 3 shows "1/3".
			txNum.setText("1/" + mMmsInfo.unread);

		}
	}

	@Override
	public void notify(int eventId, int arg, Object data) {
		Logger.debug(TAG, "test notify infomation,paramInt:" + eventId);
		// Any other event id is only logged.
		if (eventId == 0x4000100F) {
			finish();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		gIsMmsNotify = true;
		super.onCreate(savedInstanceState);

		// When the receiver flag is false, MainActivity is launched and this activity finishes.
		// Setup still continues below, so the listener is registered and later removed in
		// onDestroy.
		boolean gotoMain = !MmsNotifyReceiver.isReceiver;
		if (gotoMain) {
			launchMainActivity();
		}
		mIMDroidApp = EventDispatcher.getInstance();
		mIMDroidApp.addListener(this);

		// requestWindowFeature must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_show_dialog);

		mLinearLayout = (LinearLayout) findViewById(R.id.msg_show_dialog);
		mImageview_Icon = (ImageView) findViewById(R.id.contacts_icon);
		statusImageView = ((ImageView) findViewById(R.id.message_status));
		tx = (TextView) findViewById(R.id.message_from);
		txDate = (TextView) findViewById(R.id.message_date);
		txMsg = (TextView) findViewById(R.id.messsage_view);
		txNum = (TextView) findViewById(R.id.textview_num);

		mContext = this;
		mContactPhotoLoader = new ContactPhotoLoader(this, R.drawable.default_contact_icon);
		mMmsInfo = new MmsInfo(this);

		// Only the data is filled here. The views are filled in onResume, which follows onCreate.
		setMmsInfo(getIntent());
		initListener();
	}

	// 销毁听取类和处理类
	@Override
	protected void onDestroy() {
		if (mIMDroidApp != null) {
			mIMDroidApp.removeListener(MmsNotifyDialogActivity.this);
		}
		// Resetting the flag means the next creation without a fresh receiver flag goes to
		// MainActivity.
		MmsNotifyReceiver.isReceiver = false;
		super.onDestroy();
	}

	// 当列表项被点击时执行的操作
	public void onMessageListItemClick() {
		Context context = mContext;
		// No links does nothing, one link opens directly, and several links show a chooser.
		URLSpan[] spans = txMsg.getUrls();
		if (spans.length == 0) {
			return;
		}
		if (spans.length == 1) {
			try {
				Uri uri = Uri.parse(spans[0].getURL());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Tags the view intent with this package name as the Browser application id.
				intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
				context.startActivity(intent);
			} catch (Exception ex) {
				// Failures such as no activity being able to handle the URI are caught and
				// printed, and the dialog stays open.
				ex.printStackTrace();
			}
			return;
		}
		// Several links: let the user pick one
		ArrayList<String> urls = MediaLauncher.getUrlList(spans);
		LinkAdapter adapter = new LinkAdapter(MmsNotifyDialogActivity.this, context,
				R.layout.select_dialog_item, urls);
		TTAlertDialog.Builder b = new TTAlertDialog.Builder(context);

		LinkClickListener click = new LinkClickListener(this, urls);
		b.setTitle(R.string.select_link_title);
		b.setCancelable(true);
		b.setAdapter(adapter, click);
		b.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
		b.show();
		return;
	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		// Only the data changes here. onResume runs after a new intent and redraws the view.
		setMmsInfo(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateMmsView();
	}

	@Override
	protected void onStop() {
		// Cleared in onStop, not onDestroy, so the flag is false while the dialog is hidden.
		gIsMmsNotify = false;
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		Rect rectm = new Rect();
		rectm.set(mLinearLayout.getLeft(), mLinearLayout.getTop(), mLinearLayout.getRight(), mLinearLayout.getBottom());
		// A touch inside the layout's bounds does nothing, and one outside closes the dialog. The
		// event is consumed either way.
		if (rectm.contains((int) evt.getX(), (int) evt.getY())) {
		} else {
			finish();
		}
		return true;
	}
}
