package com.quararex.tt.newmessage.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.tt.util.TimeFormatter;

/**
 * Applies the status callbacks of one row on the UI thread: 3 audio progress (arg2 the played
 * seconds), 4 a new send state (arg2), 5 a failed send, 6 the message was read.
 */
class UiHandler extends Handler {
	private final TTMsgComposeItemView view;

	UiHandler(TTMsgComposeItemView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		ChatMessage item = view.getItem();
		if (item == null)
			return;
		switch (msg.what) {
		case 3:
			if (view.audioItem == null || view.audioItem.getMsgId() != item.getMsgId())
				return;
			view.audioItem.setPlaying(true);
			view.audioItem.setDuration(msg.arg2);
			view.audioItem.setLevel((view.audioItem.getLevel() + 1) % 4);
			String text = TimeFormatter.formatDuration(String.valueOf(msg.arg2));
			if (view.viewMode == 1) {
				view.left_audio_time.setText(text);
				view.leftAudioDrawable.setLevel(view.audioItem.getLevel());
			} else {
				view.right_audio_time.setText(text);
				view.rightAudioDrawable.setLevel(view.audioItem.getLevel());
			}
			break;
		case 4:
			item.setSendState(msg.arg2);
			if (item.isSelf())
				view.updateSendState(item.getSendState());
			break;
		case 5:
			item.setSendState(4);
			if (item.isSelf())
				view.updateSendState(SendState.FAILED);
			break;
		case 6:
			item.setPlayState(null);
			view.audio_played_icon.setVisibility(View.GONE);
			break;
		}
	}
}
