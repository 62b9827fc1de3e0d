/*
 * Opens ViewPhotoActivity with the whole attachment list and the stored index, so each thumbnail's
 * listener carries its own position in the set.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.view.View;

import com.quararex.tt.sns.module.AttachmentList;
import com.quararex.tt.sns.ui.ViewPhotoActivity;
import com.quararex.tt.util.SystemUtils;

final class IndexedPhotoClickListener implements View.OnClickListener {
	final AttachmentList photoInfo;
	final int index;
	final Context context;

	IndexedPhotoClickListener(Context context, int index,
			AttachmentList photoInfo) {
		this.context = context;
		this.index = index;
		this.photoInfo = photoInfo;
	}

	public void onClick(View v) {
		// The click does nothing unless external storage is mounted.
		if (SystemUtils.isExternalStorageMounted()) {
			ViewPhotoActivity.launch(context, index,
					photoInfo.attachments);
		}
	}
}
