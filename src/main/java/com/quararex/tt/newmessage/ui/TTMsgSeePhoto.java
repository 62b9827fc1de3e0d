/*
 * Shows a swipeable gallery of the pictures in AudioStore's shared picture list and map, opening
 * on the picture whose message id came in the launching intent. onCreate loads the list and map,
 * wires the views, builds the adapter, selects the start index and queues an enter animation.
 * onPostCreate then stores the display size in static fallback fields of TTPhotoImageView.
 * Download events from UIEventCenter and progress reports from the background thread started by
 * downloadPicToLocal are both turned into messages on handler, which is also given to the adapter.
 */
package com.quararex.tt.newmessage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.adapter.SeePhotoAdapter;
import com.quararex.tt.newmessage.dataprovider.AudioStore;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.model.DownloadInfo;
import com.quararex.tt.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-screen gallery over the picture list and map held by AudioStore. Events are received from
 * onCreate until onStop, and again from each onRestart until the next onStop.
 */
public class TTMsgSeePhoto extends Activity implements EventObserver {
	/**
	 * Set to true as soon as initData starts, even when the intent or picture data turn out to be
	 * missing.
	 */
	boolean initialized;
	SeePhotoAdapter adapter;
	ArrayList picList;
	private HashMap picMap;
	private ImageButton downloadButton;
	private TextView titleView;
	private Button backButton;
	ProgressBar progressBar;
	long msgId;
	RelativeLayout titleLayout;
	String picPath;
	Handler handler = new SeePhotoHandler(this);
	private TTMsgGallery gallery;
	/**
	 * Result of indexOf on picList, so it is -1 when msgId is not in the list.
	 */
	int currentIndex;

	private AdapterView.OnItemClickListener itemClickListener = new SeePhotoItemClickListener(this);

	private AdapterView.OnItemSelectedListener itemSelectedListener = new SeePhotoItemSelectedListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttmsg_see_photo);

		// Read before initData, which checks both for null before building the adapter.
		picList = AudioStore.getPicList();
		picMap = AudioStore.getPicMap();

		// initViews must come first: initData and playEnterAnimation both use the gallery that it
		// looks up.
		initViews();
		initData();
		playEnterAnimation();

		UIEventCenter.registerObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseAdapter();
	}

	private void releaseAdapter() {
		if (adapter != null) {
			adapter.release();
		}
	}

	@Override
	public void onEvent(int uMsg, int wParam, Object lParam) {
		switch (uMsg) {
			// A successful download is posted with the default what of 0 and carries the
			// DownloadInfo; a failure is posted as an empty message with what 1.
			case 4116:
				// lParam is assumed to be a Bundle holding a DownloadInfo under "downMsgInfo"; the
				// result is used without a null check.
				DownloadInfo downloadInfo = (DownloadInfo) ((Bundle) lParam)
						.getSerializable("downMsgInfo");
				if (downloadInfo.failed) {
					handler.sendEmptyMessage(1);
				} else {
					Message message = handler.obtainMessage();
					message.obj = downloadInfo;
					handler.sendMessage(message);						
				}
				break;

			// Passes the whole Bundle on to the handler under what 2, without unpacking it.
			case 4118:
				Message message = handler.obtainMessage();
				message.what = 2;

				Bundle bundle = (Bundle) lParam;
				message.obj = bundle;
				handler.sendMessage(message);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate has finished; height minus a rounded status bar height, e.g. 1280
		// minus 50.4 px rounded to 50 gives 1230.
		updateScreenSize();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		UIEventCenter.registerObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void updateScreenSize() {
		TTPhotoImageView.fallbackWidth = getWindowManager().getDefaultDisplay().getWidth();
		TTPhotoImageView.fallbackHeight = getWindowManager().getDefaultDisplay().getHeight()
						- Math.round(getResources().getDimension(R.dimen.status_bar_height));
	}

	@Override
	protected void onStop() {
		super.onStop();
		UIEventCenter.unregisterObserver(this);
	}

	private void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.see_photo_title);
		gallery = (TTMsgGallery) findViewById(R.id.showpic_gallery);
		gallery.setCallbackDuringFling(false);
		gallery.setOnItemSelectedListener(itemSelectedListener);
		gallery.setOnItemClickListener(itemClickListener);

		// Unlike updateScreenSize, the gallery gets the full display height with no status bar
		// subtracted.
		TTMsgGallery.viewWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		TTMsgGallery.viewHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

		titleView = (TextView) findViewById(R.id.textview_top_title);
		backButton = (Button) findViewById(R.id.btn_title_back);
		backButton.setOnClickListener(new SeePhotoBackClickListener(this));

		progressBar = (ProgressBar) findViewById(R.id.down_pb);

		downloadButton = (ImageButton) findViewById(R.id.title_download);
		downloadButton.setOnClickListener(new SeePhotoDownloadClickListener(this));
	}

	private void initData() {
		initialized = true;

		Intent intent = getIntent();
		if (intent == null) {
			Logger.error("TTMsgSeePhoto", "inent is null in onCreate");
		} else {
			// msgId is 0 if the extra is absent, which indexOf then fails to find.
			msgId = intent.getLongExtra("msg_id", 0);
			picPath = intent.getStringExtra("msg_pic_path");
			// When any of these is missing, no adapter is created, and updateCounter and
			// releaseAdapter both allow for adapter being null.
			if (picList == null || TextUtils.isEmpty(picPath)
				|| picMap == null) {
				Logger.error("TTMsgSeePhoto", "initData is null");
			} else {
				adapter = new SeePhotoAdapter(this, picList, picMap);
				adapter.setHandler(handler);
				gallery.setAdapter(adapter);
				// Boxes the id because picList holds Long message ids; a missing id gives -1,
				// which goes straight to setSelection.
				currentIndex = picList.indexOf(Long.valueOf(msgId));
				gallery.setSelection(currentIndex);
			}
		}
	}

	private void playEnterAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.msg_showpic_anim);
		gallery.setAnimation(animation);
	}

	/**
	 * shows the current position and the picture count in the title.
	 */
	final void updateCounter(int position) {
		// A position of 0 with 5 pictures shows "1 / 5"; nothing is written while the adapter is
		// null or empty.
		if (adapter != null && adapter.getCount() > 0) {
			titleView.setText((position + 1) + " / " + (adapter.getCount()));
		}
	}

	protected void downloadPicToLocal() {
		// Without an SD card, only a toast is shown and no thread is started.
		if (!AudioStore.isSdCardAvailable()) {
			Toast.makeText(this, R.string.ttmsg_no_sd_see_pic, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The save runs on its own named thread; it reports back through sendProgressMessage,
			// which hands off to handler.
			Thread imageThread = new Thread(new SeePhotoDownloadRunnable(this));
			imageThread.setName(TTMsgSeePhoto.class.getCanonicalName()
							+ "#downloadPicToLocal");
			imageThread.start();
		}
	}

	/**
	 * Ops 12 and 14 both become what 14 (progress) and op 13 becomes what 13; any other op is
	 * dropped. The long value is cast to int, so only values in the int range keep their meaning.
	 */
	final void sendProgressMessage(int op, long progressValue) {
		switch (op) {
			case 12:
			case 14:
				Message message = handler.obtainMessage();
				message.what = 14;
				message.arg1 = (int) progressValue;
				handler.sendMessage(message);				
				break;
			case 13:
				Message completeMsg = handler.obtainMessage();
				completeMsg.what = 13;
				completeMsg.arg1 = (int) progressValue;
				handler.sendMessage(completeMsg);
						
				break;
			default:
				break;
		}
	}
}
