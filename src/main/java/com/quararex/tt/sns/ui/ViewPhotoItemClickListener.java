/*
 * Item click listener that toggles the title bar on each photo tap using adapterReady as the flag.
 * A true flag hides the bar and a false one shows it, and then the flag flips.
 */
package com.quararex.tt.sns.ui;

import android.view.View;
import android.widget.AdapterView;

class ViewPhotoItemClickListener implements AdapterView.OnItemClickListener
{
    ViewPhotoActivity activity;

    ViewPhotoItemClickListener(ViewPhotoActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position,
            long id)
    {
        activity.titleBar.setVisibility(activity.adapterReady ? View.GONE : View.VISIBLE);
        activity.adapterReady = !activity.adapterReady;
    }
}
