package com.quararex.tt.sms.ui;

import android.media.MediaPlayer;

/**
 * Carries out what was asked of the slide's audio while the player was still preparing.
 */
class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    private final NewMmsView view;

    AudioPreparedListener(NewMmsView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.mIsPrepared = true;
        if (view.mSeekWhenPrepared > 0) {
            mp.seekTo(view.mSeekWhenPrepared);
            view.mSeekWhenPrepared = 0;
        }
        if (view.mStartWhenPrepared) {
            mp.start();
            view.mStartWhenPrepared = false;
            view.displayAudioInfo();
        }
        if (view.mStopWhenPrepared) {
            mp.stop();
            mp.release();
            view.mAudioPlayer = null;
            view.mStopWhenPrepared = false;
        }
    }
}
