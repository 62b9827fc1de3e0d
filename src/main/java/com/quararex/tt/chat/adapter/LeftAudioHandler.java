/*
 * Handler that applies playback updates to a LeftAudioItem's views. Message what 1 carries the
 * remaining time in arg1: it hides the played marker, shows that time and starts the play
 * animation. Message what 2 restores the message's own duration and stops the animation on its
 * first frame.
 */
package com.quararex.tt.chat.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.tt.util.TimeFormatter;

class LeftAudioHandler extends Handler {
	final LeftAudioItem holder;

	LeftAudioHandler(LeftAudioItem holder) {
		this.holder = holder;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			int time = msg.arg1;
			if (holder.playedIcon.getVisibility() == View.VISIBLE) {
				holder.playedIcon.setVisibility(View.GONE);
			}
			holder.timeText.setText(TimeFormatter.formatDuration(String
					.valueOf(time)));
			if (holder.playAnimation != null && !holder.playAnimation.isRunning()) {				
				holder.playAnimation.start();				
			}
			break;
		case 2:
			holder.timeText.setText(TimeFormatter.formatDuration(holder.message
					.getContent()));
			if (holder.playAnimation != null && holder.playAnimation.isRunning()) {
				holder.playAnimation.stop();
				holder.playAnimation.selectDrawable(0);
			}
			break;
		default:
			break;
		}
			
	}
	
}
