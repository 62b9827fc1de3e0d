package com.quararex.tt.sms.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * The play button over a video thumbnail opens the video in the player of the device.
 */
class VideoOverlayClickListener implements View.OnClickListener {
    private final NewMmsView view;

    VideoOverlayClickListener(NewMmsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.mVideoUri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(view.mVideoUri, view.mVideoType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
