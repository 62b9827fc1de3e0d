package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * A tap on the audio bar plays the slide's audio, or pauses it while it plays.
 */
class AudioInfoClickListener implements View.OnClickListener {
    private final NewMmsView view;

    AudioInfoClickListener(NewMmsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.mAudioPlayer != null && view.mIsPrepared && view.mAudioPlayer.isPlaying()) {
            view.pauseAudio();
        } else {
            view.startAudio();
        }
    }
}
