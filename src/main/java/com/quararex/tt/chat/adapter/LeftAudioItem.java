/*
 * Incoming audio row whose display follows the message state, the storage state and the adapter's
 * shared playback fields currentMessage, countdownRunning, countdown and countdownListener.
 * refresh registers the item as countdown listener only when its message is the one playing, and
 * then shows the live countdown; otherwise it shows the stored duration. onTick and onCountdownEnd
 * ignore calls made for any other message.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.util.TimeFormatter;

/**
 * Row for an incoming audio message. While this message's clip plays it receives countdown ticks
 * and hands them to LeftAudioHandler, which updates the views on the looper of the thread that built
 * the item.
 */
public class LeftAudioItem extends BaseChatItem implements CountdownListener {
	TextView timeText;
	ProgressBar progressBar;
	ImageView playedIcon;
	ImageView playIcon;
	LinearLayout audioContent;
	AnimationDrawable playAnimation;
	
	private Handler handler = new LeftAudioHandler(this);
	
	LeftAudioItem(Context cxt, ViewGroup root) {
		super(cxt, root);
		layoutRes = R.layout.chatting_item_left_audio;
	}

	@Override
	public void clearView() {
		super.clearView();
		audioContent = (LinearLayout) itemView
				.findViewById(R.id.msg_content_audio_left);
		audioContent.setOnClickListener(clickHandler);
		audioContent.setOnLongClickListener(clickHandler);
		playIcon = (ImageView) itemView.findViewById(R.id.left_play_icon);
		timeText = (TextView) itemView.findViewById(R.id.left_audio_time);
		progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
		playedIcon = (ImageView) itemView.findViewById(R.id.audio_is_played);
	}

	@Override
	public void onTick(int time) {
		// The identity comparison lets through only the exact message object being played, not an
		// equal copy.
		if (MessageAdapter.currentMessage == message) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.arg1 = time;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onCountdownEnd() {
		if (MessageAdapter.currentMessage == message) {
			// Pending tick updates are dropped first, so a late tick cannot overwrite the duration
			// that the end message restores.
			handler.removeMessages(1);
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void refresh() {
		super.refresh();

		// A last-modified value of exactly 1 marks the clip as already played.
		boolean isPlayed = (message.getLastModified() == 1L);
		if (isPlayed) {
			playedIcon.setVisibility(View.VISIBLE);
		} else {
			playedIcon.setVisibility(View.GONE);
		}

		// Without mounted storage, the row shows the invalid icon and the stored duration whatever
		// the state, and view visibility is left unchanged.
		if (!SystemUtils.isExternalStorageMounted()) {
			playIcon.setImageResource(R.drawable.ttmsg_audio_invalid);
			timeText.setText(TimeFormatter.formatDuration(message.getContent()));
		} else if (message.getState() == 20
				|| message.getState() == 22
				|| message.getState() == 23) {
			playIcon.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			playIcon.setImageResource(R.drawable.audioplay_left_bg);
			// playAnimation is re-read after setImageResource, so it refers to the drawable now
			// shown, which the handler also uses.
			playAnimation = (AnimationDrawable) playIcon.getDrawable();
			// If this message is the one playing, the row re-registers itself as listener. This
			// matters when a recycled view now holds the playing message.
			if (MessageAdapter.countdownRunning
					&& MessageAdapter.currentMessage == message) {
				MessageAdapter.countdownListener = this;
				timeText.setText(TimeFormatter.formatDuration(String
						.valueOf(MessageAdapter.countdown)));
				if (playAnimation != null && !playAnimation.isRunning()) {
					playAnimation.start();
				}
			} else {
				// The content holds the clip duration, which is passed to formatDuration as text.
				timeText.setText(TimeFormatter.formatDuration(message
						.getContent()));
				if (playAnimation != null && playAnimation.isRunning()) {
					playAnimation.stop();
					playAnimation.selectDrawable(0);
				}
			}
		} else if (message.getState() == 17
				|| message.getState() == 18) {
			// States 17 and 18 show the progress bar in place of the time.
			playIcon.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			playIcon.setImageResource(R.drawable.audioplay_left_bg);
		} else if (message.getState() == 19) {
			// State 19 shows the invalid icon with neither time nor progress.
			playIcon.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			playIcon.setImageResource(R.drawable.ttmsg_audio_invalid);
		}
	}
}
