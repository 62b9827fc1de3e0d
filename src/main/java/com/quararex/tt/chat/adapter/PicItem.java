package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quararex.tt.R;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.util.SystemUtils;

/**
 * Row for an incoming picture. The state decides which of the picture, the progress bar and the
 * download area is shown.
 */
public class PicItem extends BaseChatItem {
	ImageView picView;
	ProgressBar downloadProgress;
	LinearLayout downloadLayout;

	PicItem(Context cxt, ViewGroup root) {
		super(cxt, root);
		layoutRes = R.layout.chatting_item_left_pic;
	}

	@Override
	public void clearView() {
		super.clearView();
		picView = (ImageView) itemView.findViewById(R.id.ttmsg_item_pic_left);
		picView.setOnClickListener(clickHandler);
		picView.setOnLongClickListener(clickHandler);
		downloadProgress = (ProgressBar) itemView
				.findViewById(R.id.progressBar);
		downloadLayout = (LinearLayout) itemView
				.findViewById(R.id.ttmsg_layout_download);
		downloadLayout.setOnClickListener(clickHandler);
	}

	@Override
	public void refresh() {
		super.refresh();
		// All three views are hidden first, so each branch only turns on what it needs. States
		// not listed below show nothing.
		picView.setVisibility(View.GONE);
		downloadProgress.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.GONE);
		// Without mounted external storage a placeholder is shown, whatever the state.
		if (!SystemUtils.isExternalStorageMounted()) {
			picView.setVisibility(View.VISIBLE);
			picView.setImageResource(R.drawable.ttmsg_pic_nosdcard_left);
		} else if (message.getState() == 20
				|| message.getState() == 22
				|| message.getState() == 23) {
			picView.setVisibility(View.VISIBLE);
			String picPath = message.getSummary();
			// An empty path and a failed bitmap load both end in the invalid picture.
			if (!TextUtils.isEmpty(picPath)) {
				// The stored path goes through getImagePath before the bitmap is loaded.
				picPath = ChatInfoInvoke.getImagePath(picPath, false);
				Bitmap bitmap = ChatTextFormatter.loadBitmap(picPath, true);
				if (bitmap != null) {
					picView.setImageBitmap(bitmap);
				} else {
					picView.setImageResource(R.drawable.ttmsg_pic_invalid);
				}
			} else {
				picView.setImageResource(R.drawable.ttmsg_pic_invalid);
			}
		} else if (message.getState() == 17
				|| message.getState() == 18) {
			downloadProgress.setVisibility(View.VISIBLE);
		} else if (message.getState() == 19) {
			picView.setVisibility(View.VISIBLE);
			picView.setImageResource(R.drawable.ttmsg_pic_invalid);
		} else if (message.getState() == 24) {
			downloadLayout.setVisibility(View.VISIBLE);
		}
	}

}
