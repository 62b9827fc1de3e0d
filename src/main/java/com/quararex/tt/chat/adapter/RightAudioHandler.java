/*
 * Applies countdown updates to a ChatRightAudioHolder on the handler's looper. Message 1 shows the
 * remaining count passed in arg1 and starts the icon animation if it is stopped. Message 2
 * restores the full duration from the message content and rewinds the animation to its first
 * frame. Other message codes are ignored.
 */
package com.quararex.tt.chat.adapter;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.TimeFormatter;

class RightAudioHandler extends Handler {
    final ChatRightAudioHolder holder;

    RightAudioHandler(ChatRightAudioHolder holder){
        this.holder = holder;
    }

	@Override
    public void handleMessage(Message msg) {
    		switch (msg.what) {
		    case 1:
		        // countdown tick: show the remaining time
		        int remain = msg.arg1;
		        holder.timeText.setText(TimeFormatter.formatDuration(String.valueOf(remain)));
		        // The null check covers holders whose play icon has not yet been bound in the
		        // animated branch of refresh.
		        if(null != holder.animation && !holder.animation.isRunning()) {
		        	holder.animation.start();
		        }
		        break;
		    case 2:
		        // countdown finished: restore the full duration
		        holder.timeText.setText(TimeFormatter.formatDuration(holder.message.getContent()));
                if (null != holder.animation && holder.animation.isRunning()) {
                    // stop and show the first frame again
                    holder.animation.stop();
                    holder.animation.selectDrawable(0);
                }
		        break;
		    }
    }
}
