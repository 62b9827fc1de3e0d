/*
 * Previews a share request and forwards it to SnsShareHelper. onCreate builds the views, reads
 * ShareContent from the launch Intent's extras, shows the text and starts ImageLoadTask in the
 * background, or hides the image when there are neither bytes nor a path. OK shares the text,
 * bytes and path and closes; cancel just closes. onDestroy cancels any running task and recycles
 * the bitmap.
 */
package com.quararex.tt.sdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.sdk.ShareContent;
import com.quararex.tt.sns.share.SnsShareHelper;
import com.quararex.tt.ui.BaseTTActivity;

public class SDKShareSnsActivity extends BaseTTActivity {

	TextView contentView;
	ImageView imageView;
	/**
	 * Starts as an empty ShareContent, so its fields can be read even if the Intent has no extras.
	 */
	ShareContent shareData = new ShareContent();
	Bitmap bitmap;
	ImageLoadTask imageLoadTask;

	private void initViews() {
		contentView = (TextView) findViewById(R.id.textview_content);
		imageView = (ImageView) findViewById(R.id.imageview_image);

		Button back = (Button) findViewById(R.id.btn_cancel);
		back.setOnClickListener(this);
		Button share = (Button) findViewById(R.id.btn_ok);
		share.setOnClickListener(this);
	}

	private void readIntent() {
		Intent startIntent = getIntent();
		if (startIntent == null) {
			return;
		}
		Bundle bundle = startIntent.getExtras();
		if (bundle == null) {
			return;
		}

		shareData.readBundle(bundle);
	}

	private void showContent() {
		if (shareData.text != null) {
			contentView.setText(shareData.text);
		}
	}

	/**
	 * Any earlier task is cancelled first, so only one load runs at a time.
	 */
	private void startImageLoad() {
		if ((shareData.imageData == null || shareData.imageData.length == 0)
				&& (shareData.imagePath == null || shareData.imagePath.length() == 0)) {
			imageView.setVisibility(View.GONE);
			return;
		}

		if (imageLoadTask != null) {
			imageLoadTask.cancel(true);
			imageLoadTask = null;
		}

		imageLoadTask = new ImageLoadTask(this);
		imageLoadTask.execute(new Void[0]);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_cancel:
			finish();
			break;

		case R.id.btn_ok:
			SnsShareHelper.share(shareData.text, shareData.imageData,
					shareData.imagePath);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttsdk_share_sns_layout);

		initViews();

		// Must come before showContent and startImageLoad, which both read shareData.
		readIntent();

		showContent();

		startImageLoad();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoadTask != null) {
			imageLoadTask.cancel(true);
			imageLoadTask = null;
		}
		// Recycled only if the bitmap has been set.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

}
