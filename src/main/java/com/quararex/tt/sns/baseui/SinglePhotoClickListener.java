/*
 * Opens ViewPhotoActivity at index 0 of an attachment list, so the viewer starts on the first
 * entry.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.view.View;

import com.quararex.tt.sns.module.AttachmentList;
import com.quararex.tt.sns.ui.ViewPhotoActivity;
import com.quararex.tt.util.SystemUtils;

final class SinglePhotoClickListener implements View.OnClickListener {
	final AttachmentList photoInfo;
	final Context context;

	SinglePhotoClickListener(Context context, AttachmentList photoInfo) {
		this.context = context;
		this.photoInfo = photoInfo;
	}

	public void onClick(View v) {
		// If external storage isn't mounted, the click is ignored and no viewer opens.
		if (SystemUtils.isExternalStorageMounted()) {
			ViewPhotoActivity.launch(context, 0, photoInfo.attachments);
		}
	}
}
