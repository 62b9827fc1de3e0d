/*
 * Outgoing picture row that shows one of several displays: a no-storage image, a loading spinner,
 * an invalid image, a download layout, or the thumbnail with send progress. For states 0 to 2 it
 * registers itself with the MessageAdapter as an ItemRefreshCallback. onItemChanged then updates
 * only the progress bar, and only in state 2, without a full refresh.
 */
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
 * 自己发送的图片类型
 * 
 */
public class RightPicItem extends BaseSendItem implements ItemRefreshCallback {

	ImageView picImage;

	ProgressBar picLoading;

	LinearLayout downloadLayout;

	ProgressBar sendingProgress;

	/**
	 * Progress runs out of maxProgress, and the bar hides once the value equals it.
	 */
	int maxProgress = 100;

	int curProgress = 0;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param parent
	 */
	RightPicItem(Context context, ViewGroup parent) {
		super(context, parent);

		layoutRes = R.layout.chatting_item_right_pic;
	}

	@Override
	public void clearView() {
		super.clearView();

		picImage = (ImageView) itemView.findViewById(R.id.ttmsg_item_pic_right);
		picImage.setOnClickListener(clickHandler);
		picImage.setOnLongClickListener(clickHandler);

		picLoading = (ProgressBar) itemView.findViewById(R.id.progressBar);

		downloadLayout = (LinearLayout) itemView
				.findViewById(R.id.ttmsg_layout_download);
		downloadLayout.setOnClickListener(clickHandler);

		sendingProgress = (ProgressBar) itemView
				.findViewById(R.id.sending_pic_indicator);
	}

	@Override
	public void refresh() {
		super.refresh();

		// Every view is hidden first, including the sendingIndicator that super.refresh may have
		// just shown; each branch below turns on only what it needs.
		picImage.setVisibility(View.GONE);
		picLoading.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.GONE);
		sendingIndicator.setVisibility(View.GONE);
		sendingProgress.setVisibility(View.GONE);

		// Storage is checked before the message state, so with no external storage each message
		// gets the no-sdcard image.
		if (!SystemUtils.isExternalStorageMounted()) {
			picImage.setVisibility(View.VISIBLE);
			picImage.setImageResource(R.drawable.ttmsg_pic_nosdcard_right);
		} else if (message.getState() == 17
				|| message.getState() == 18) {
			picLoading.setVisibility(View.VISIBLE);
		} else if (message.getState() == 19) {
			picImage.setVisibility(View.VISIBLE);
			picImage.setImageResource(R.drawable.ttmsg_pic_invalid);
		} else if (message.getState() == 24) {
			downloadLayout.setVisibility(View.VISIBLE);
		} else {
			picImage.setVisibility(View.VISIBLE);

			// The progress value comes from the message's lastModified field cast to int; for
			// example, 40 shows 40 of 100, and 100 hides the bar.
			curProgress = (int) message.getLastModified();

			// The summary names the image; an empty summary or a thumbnail that fails to decode
			// falls back to the invalid-picture drawable.
			String summary = message.getSummary();
			if (!TextUtils.isEmpty(summary)) {
				Bitmap bmp = ChatTextFormatter.decodeThumbnail(ChatInfoInvoke.getImagePath(
						summary, false), false);
				if (bmp != null) {
					picImage.setImageBitmap(bmp);
				} else {
					picImage.setImageResource(R.drawable.ttmsg_pic_invalid);
				}
			} else {
				picImage.setImageResource(R.drawable.ttmsg_pic_invalid);
			}

			// 设置发送状态指示
			if (message.getState() == 0
                    || message.getState() == 1) {
				// States 0 and 1 show only the animated indicator; registering lets later progress
				// reach onItemChanged.
				listener.registerCallback(message, this);

				sendingProgress.setVisibility(View.GONE);
				sendingIndicator.setVisibility(View.VISIBLE);
			} else if (message.getState() == 2) {
				listener.registerCallback(message, this);

				// The max is set only here, so onItemChanged relies on it when it sets just the
				// progress.
				sendingProgress.setMax(maxProgress);
				sendingProgress.setProgress(curProgress);
				
				if (curProgress == maxProgress) {
					sendingProgress.setVisibility(View.GONE);
				} else {
					sendingProgress.setVisibility(View.VISIBLE);
				}
			} else {
				sendingProgress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemChanged() {
		// Other states are ignored here, so a state change needs a full refresh to update the row.
		if (message.getState() == 2) {
			sendingIndicator.setVisibility(View.GONE);

			curProgress = (int) message.getLastModified();
			sendingProgress.setProgress(curProgress);
			
			if (curProgress == maxProgress) {
				sendingProgress.setVisibility(View.GONE);
			} else {
				sendingProgress.setVisibility(View.VISIBLE);
			}
		}
	}
}
