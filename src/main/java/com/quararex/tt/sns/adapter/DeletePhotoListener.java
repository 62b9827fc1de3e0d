/*
 * Removes the image at a fixed position from ComposeAdapter.items. The file itself is deleted only
 * when its path lies inside the crop image directory. The list is then made to end with the "new"
 * entry, and the adapter is refreshed.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

import com.quararex.tt.baseui.ImageTTUploader;

import java.io.File;

class DeletePhotoListener implements View.OnClickListener {
	final ComposeAdapter owner;
	final int position;
	DeletePhotoListener(ComposeAdapter adapter, int position){
		this.owner = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		String imgPath = (String) owner.items.get(position);
		if (imgPath.contains(ImageTTUploader.getCropImageDir())) {
			File file = new File(imgPath);
			if (file.exists())
				file.delete();
		}
		owner.items.remove(position);
		if (!"new".equals(owner.items.get(owner.items.size() - 1))) {
			owner.items.add("new");
		}
		owner.notifyDataSetChanged();
	}
}
