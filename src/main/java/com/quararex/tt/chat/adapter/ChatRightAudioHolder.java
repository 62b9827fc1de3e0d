/*
 * Binds a sent voice-message row and keeps its playback display in step with a countdown held in
 * static fields on MessageAdapter. With external storage unmounted the row shows the invalid icon
 * and the duration. Otherwise refresh shows a spinner for states 17 and 18, the invalid icon for
 * 19 and 24, and the animated play icon for any other state. When this row's message is the one
 * counting down, refresh registers the holder as the countdown listener and shows the remaining
 * time. onTick and onCountdownEnd then post to RightAudioHandler, which updates the time text and
 * animation on its looper.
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

public class ChatRightAudioHolder extends BaseSendItem implements CountdownListener{
	LinearLayout audioLayout;
	ImageView playIcon;
	TextView timeText;
	ProgressBar progressBar;
	
	AnimationDrawable animation;
    /**
     * A Handler built with no looper argument uses the constructing thread's looper, so a holder
     * built on the UI thread gets its updates there.
     */
    private Handler playHandler = new RightAudioHandler(this);

	ChatRightAudioHolder(Context context, ViewGroup parent) {
        super(context, parent);
        layoutRes = R.layout.chatting_item_right_audio;
    }

	@Override
	public void clearView() {
		super.clearView();
		
		audioLayout = (LinearLayout) itemView.findViewById(R.id.msg_content_audio_right);
		audioLayout.setOnClickListener(clickHandler);
		audioLayout.setOnLongClickListener(clickHandler);
		
		playIcon = (ImageView) itemView.findViewById(R.id.right_play_icon);
		timeText = (TextView) itemView.findViewById(R.id.right_audio_time);
		progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
	}

	@Override
	public void onTick(int countdown) {
		// The identity check drops ticks once this holder is bound to a message other than the one
		// playing.
		if (MessageAdapter.currentMessage == message) {
			Message msg = playHandler.obtainMessage();
			msg.what = 1;
			msg.arg1 = countdown;
			playHandler.sendMessage(msg);
		}
		
	}
	@Override
	public void refresh() {
		super.refresh();
		
		// Visibility is reset first because each branch below changes only some of these views.
		audioLayout.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		
		// Without external storage the state is not consulted: the invalid icon and the content's
		// duration are shown.
		if (!SystemUtils.isExternalStorageMounted()) {
			playIcon.setImageResource(R.drawable.ttmsg_audio_invalid_right);
			timeText.setText(TimeFormatter.formatDuration(message.getContent()));
		} else {
			switch (message.getState()) {
			case 17: //fall through
			case 18:
				audioLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 19: // fall through
			case 24:
				playIcon.setImageResource(R.drawable.ttmsg_audio_invalid_right);
				timeText.setVisibility(View.GONE);
				break;
			default:
				playIcon.setImageResource(R.drawable.audioplay_right_bg);
				// The cast requires audioplay_right_bg to yield an AnimationDrawable; the
				// reference is kept so RightAudioHandler can start and stop it.
				animation = (AnimationDrawable) playIcon.getDrawable();

					// Both static values must match this row. Otherwise the row shows its full
					// duration and any running animation is stopped, which resets a recycled row.
					if (MessageAdapter.countdownRunning
							&& MessageAdapter.currentMessage == message) {
						MessageAdapter.countdownListener = this;
						timeText.setText(TimeFormatter.formatDuration(String
								.valueOf(MessageAdapter.countdown)));
						if (null != animation && !animation.isRunning()) {
							animation.start();
						}
					} else {
						timeText.setText(TimeFormatter.formatDuration(message
								.getContent()));
						if (null != animation && animation.isRunning()) {
							// stop and show the first frame again
							animation.stop();
							animation.selectDrawable(0);
						}
					}
			
			}
		}
		
	}

    @Override
    public void onCountdownEnd() {
        if (MessageAdapter.currentMessage == message) {
            // Pending tick messages are removed first so a late tick cannot overwrite the duration
            // restored by message 2.
            playHandler.removeMessages(1);
            playHandler.sendEmptyMessage(2);
        }
    }
}
