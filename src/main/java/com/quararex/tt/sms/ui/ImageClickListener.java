package com.quararex.tt.sms.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * Opens the slide's picture in the viewer of the device.
 */
class ImageClickListener implements View.OnClickListener {
    private final NewMmsView view;

    ImageClickListener(NewMmsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.mImageUri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(view.mImageUri, view.mImageType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
