/*
 * Selection listener that updates the title for the new position. When attachments has an entry
 * there, it stores getMediaPath of that attachment's url in currentUrl, which
 * ViewPhotoSaveRunnable reads when saving.
 */
package com.quararex.tt.sns.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.sns.facade.MediaFileHelper;
import com.quararex.tt.sns.module.SnsStruct;

class ViewPhotoItemSelectedListener implements AdapterView.OnItemSelectedListener
{

    ViewPhotoActivity activity;

    ViewPhotoItemSelectedListener(ViewPhotoActivity activity)
    {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView parent, View view, int position,
            long id)
    {
        activity.updateTitle(position);
        // A position past the end leaves currentUrl on the previous photo; for example with 3
        // attachments, position 3 changes nothing.
        if (activity.attachments != null
                && activity.attachments.size() > position)
        {
            String curUrl = ((SnsStruct.AttachmentInfo) activity.attachments.get(position)).url;
            activity.currentUrl = MediaFileHelper.getMediaPath(
                    curUrl, 0);
        }
    }

    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
