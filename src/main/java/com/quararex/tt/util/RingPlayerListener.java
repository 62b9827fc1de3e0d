/*
 * Releases the media player it was built with once playback completes or fails, then drops its
 * reference so that a second callback does nothing.
 */
package com.quararex.tt.util;

import android.media.MediaPlayer;

public class RingPlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    MediaPlayer player;
    final RingPlayer  owner;

    RingPlayerListener(RingPlayer ringPlayer, MediaPlayer mediaPlayer) {
        owner = ringPlayer;
        player = mediaPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        AppLogger.debug("RingPlayerEx", "onCompletion");
        if (player != null) {
            player.release();
        }
        player = null;
    }

    @Override
    public boolean onError(MediaPlayer mediaplayer, int i, int j) {
        AppLogger.debug("RingPlayerEx", "onError");
        if (player != null) {
            player.release();
        }
        player = null;
        // Returning false tells MediaPlayer the error was not handled, so onCompletion is also
        // called and finds the reference already cleared.
        return false;
    }
}
