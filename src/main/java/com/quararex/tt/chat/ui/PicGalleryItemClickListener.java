/*
 * Toggles the gallery's title bar on each tap: firstLoad flips, then true shows the bar and false
 * hides it.
 */
package com.quararex.tt.chat.ui;

import android.view.View;
import android.widget.AdapterView;

class PicGalleryItemClickListener implements AdapterView.OnItemClickListener {
    final PicGalleryActivity activity;

    PicGalleryItemClickListener(PicGalleryActivity picgalleryactivity) {
        super();
        activity = picgalleryactivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        activity.firstLoad = !activity.firstLoad;
        int j;
        if (activity.firstLoad) {
            j = 0;
        } else {
            // 0 and 8 are View.VISIBLE and View.GONE.
            j = 8;
        }
        activity.titleLayout.setVisibility(j);
    }
}
