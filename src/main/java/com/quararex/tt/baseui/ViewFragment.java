/*
 * Fragment that shows one drawable resource filling its container, cropped to fit, and keeps that
 * resource id across re-creation through the saved-state bundle.
 */
package com.quararex.tt.baseui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class ViewFragment extends Fragment {
	private static final String KEY_CONTENT = "ViewFragment:Content";
	private int mImgRes = 0;

	/**
	 * The id is kept only in the field, not in arguments. That is why onSaveInstanceState must
	 * store it: a fragment re-created without saved state starts with mImgRes 0.
	 */
	public static ViewFragment newInstance(int imgRes) {
		ViewFragment fragment = new ViewFragment();
		fragment.mImgRes = imgRes;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the id saved under KEY_CONTENT. If the key is absent, the field keeps its
		// current value.
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mImgRes = savedInstanceState.getInt(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		// CENTER_CROP scales the image to cover both dimensions, keeping its aspect ratio, and
		// crops the overflow.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(mImgRes);
		return imageView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, mImgRes);
	}
}
