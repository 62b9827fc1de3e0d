/*
 * Holds the two views of an image row and switches between them. showLoading shows the loading
 * layout and hides the image, and showBitmap does the reverse and sets the bitmap. Either view may
 * be null, and each switch skips a null view.
 */
package com.quararex.tt.friend.list;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 游戏详情image的holder
 * 
 */
public class AppDetailHolder {
	public ImageView imageView;
	public RelativeLayout loadingLayout;
	final AppDetailAdapter owner;

	public AppDetailHolder(AppDetailAdapter d) {
		owner = d;
	}

	/**
	 * 显示加载中布局
	 */
	public void showLoading() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		if (imageView != null) {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示bitmap
	 */
	public void showBitmap(Bitmap bitmap) {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
		if (imageView != null) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(bitmap);

		}
	}

}
