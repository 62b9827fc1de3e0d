/*
 * Lets the user share a message passed in by another app. It shows the text and an optional
 * thumbnail, takes a comment, and sends everything through SnsFacade on OK. parseRequest accepts
 * only a scene-1 request holding a type-1 message that passes isValid; any other request closes
 * the activity. ThumbnailLoader decodes the thumbnail bytes into thumbBitmap, which onDestroy
 * recycles.
 */
package com.quararex.tt.sdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanex.tt.sdk.openapi.SendMessageRequest;
import com.quararex.tt.R;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

public class SDKSendMsgActivity extends BaseTTActivity {
	final String TAG = "SDKSendMsgActivity";
	
	SendMessageRequest shareRequest;
	TextView contentView;
	ImageView imageView;
	EditText commentInput;
	
	Bitmap thumbBitmap;
	
	private int appId;
	ThumbnailLoader thumbTask;
	
	private void bindViews() {
		contentView = (TextView) findViewById(R.id.textview_content);
		imageView = (ImageView) findViewById(R.id.imageview_image);
		Button button = (Button) findViewById(R.id.btn_cancel);
		commentInput = (EditText) findViewById(R.id.edittext_comment);
		button.setOnClickListener(this);
		button = (Button) findViewById(R.id.btn_ok);
		button.setOnClickListener(this);
	}

	private boolean parseRequest() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				appId = bundle.getInt("_ttmessage_appid");
				shareRequest = new SendMessageRequest();
				shareRequest.fromBundle(bundle);
				
				// Example: scene 1 with a valid type-1 message returns true, while any other scene
				// or type, or a null message, returns false.
				if (shareRequest.scene == 1
						&& shareRequest.message != null
						&& shareRequest.message.getType() == 1
						&& shareRequest.isValid()) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	private void showContent() {
		String content = null;
		if (shareRequest != null && shareRequest.message != null) {
			// A null or empty description falls back to a generic link label.
			if (!TextUtils.isEmpty(shareRequest.message.description)) {
				content = shareRequest.message.description;
			}
		}
		if (content != null) {
			contentView.setText(content);
		} else {
			contentView.setText(R.string.new_msg_snippet_link);
		}
		
	}
	
	private void loadThumbnail() {
		// Without thumbnail bytes the image view is hidden and no task starts, so ThumbnailLoader
		// only ever gets non-empty data.
		if (shareRequest.message.thumbData == null || shareRequest.message.thumbData.length == 0) {
			imageView.setVisibility(View.GONE);
			return;
		}
		
		// Any earlier task is cancelled so that only the latest one shows its result.
		if (thumbTask != null) {
			thumbTask.cancel(true);
			thumbTask = null;
		}
		thumbTask = new ThumbnailLoader(this);
		thumbTask.execute(new Void[0]);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_ok:
			// The typed comment and the app id from the intent are sent along with the message.
			SnsFacade.sendMediaMessage(shareRequest.message, commentInput.getText().toString(), appId);
			finish();
			break;
		case R.id.btn_cancel:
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

		// On a failed parse the activity finishes before bindViews, so the views stay unbound even
		// though the layout is set.
		if (!parseRequest()) {
			AppLogger.error(TAG, "initData fail");
			finish();
		} else {
			bindViews();
			showContent();
			loadThumbnail();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (thumbTask != null) {
			thumbTask.cancel(true);
			thumbTask = null;
		}
		// The bitmap is recycled, so the image view must not draw it afterwards.
		if (thumbBitmap != null) {
			thumbBitmap.recycle();
		}
	}
}
