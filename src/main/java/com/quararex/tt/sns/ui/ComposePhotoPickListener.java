/*
 * Opens the uploader's multi-photo pick dialog with photoPaths.size() minus one. For example,
 * three entries in photoPaths pass 2.
 */
package com.quararex.tt.sns.ui;

import android.app.Dialog;

import com.quararex.tt.sns.adapter.OnActionListener;

class ComposePhotoPickListener implements OnActionListener {
    final ComposeActivity activity;

    ComposePhotoPickListener(ComposeActivity context) {
        activity = context;
    }

    @Override
    public void onAction() {
        Dialog dialog = activity.uploader.createPickMultiPhotoDialog(activity.photoPaths.size() - 1);
        dialog.show();
    }
}
