/*
 * Browses the photos held by PhotoListProvider in a GalleryView, with the download button hidden.
 * onCreate copies the list, drops a trailing null, and finishes at once if nothing is there;
 * otherwise CompletePhotoAdapter fills the gallery and the requested position is selected. Each
 * selection maps the gallery position modulo the photo count to an 'n/total' page label, and the
 * portrait loader follows the activity's pause, resume and destroy.
 */
package com.quararex.tt.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.baseui.GalleryView;
import com.quararex.tt.friend.dataprovider.PhotoListProvider;

import java.util.Vector;

public class ViewFriendCompleteActivity extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	private GalleryView galleryView;
	private ImageButton downloadButton;
	private TextView pageText;
	private int position;
	private CompletePhotoAdapter photoAdapter;
	Vector photos;
	ContactPortraitLoader portraitLoader;
	int screenSize;

	/**
	 * Builds 'id/total' with total forced to 1 for an empty list, then enlarges the text before
	 * the '/' (char 47) by 1.5: id 3 of 5 photos shows '3/5' with a larger '3'.
	 */
	private void updatePageText(int id) {
		StringBuilder builder = (new StringBuilder(String.valueOf(id))).append("/");
		if (photos == null || photos.size() == 0)
			builder.append(String.valueOf(1));
		else
			builder.append(String.valueOf(photos.size()));
		SpannableString str = new SpannableString(builder);
		str.setSpan(new RelativeSizeSpan(1.5F), 0, builder.toString().indexOf(47), 17);
		pageText.setText(str);
	}

	/**
	 * Returns the smaller side of the default display in pixels, e.g. 480 for a 480x800 screen.
	 */
	public int getMinScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int minSize;
		if (width <= height)
			minSize = width;
		else
			minSize = height;
		return minSize;
	}

	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btn_title_back)
			finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_view_photo);


		portraitLoader = new ContactPortraitLoader(this,
				R.drawable.pic_state_none);
		pageText = (TextView) findViewById(R.id.imagebrower_tv_page);
		
		Intent intent = getIntent();
		position = intent.getIntExtra("POS", 0);
		downloadButton = (ImageButton)findViewById(R.id.btn_download);
		downloadButton.setVisibility(View.GONE);
		findViewById(R.id.btn_title_back).setOnClickListener(this);

		// init photos
		photos = new Vector<Object>(PhotoListProvider.getPhotoList());
	
		if(photos == null || photos.size() == 0)
			finish();
		else
		{
			// Drops one trailing null entry so it is neither counted in the page total nor shown
			// as a page.
			if(photos.lastElement() == null) // if last element is null, remove it from list
				photos.remove(photos.size() - 1);
			//gallery
			galleryView = (GalleryView) findViewById(R.id.gallery_photo);
			galleryView.setAnimationDuration(0);
			galleryView.setUnselectedAlpha(1.0F);
			galleryView.setFadingEdgeLength(0);
			photoAdapter = new CompletePhotoAdapter(this, this);
			galleryView.setAdapter(photoAdapter);
	
			galleryView.setOnItemSelectedListener(this);
			// A single photo is selected directly; otherwise onItemSelected's modulo undoes the
			// offset: with 3 photos and POS 1 the gallery selects 841, and 841 % 3 = 1 shows page
			// 2.
			if (photos != null && photos.size() == 1)
				galleryView.setSelection(position);
			else
				galleryView.setSelection(position + 840);
			
			updatePageText(position + 1);
			screenSize = getMinScreenSize();
		}
	}

	protected void onDestroy() {
		super.onDestroy();		
		if(photos!=null)
			photos.clear();
		if(portraitLoader!=null)
			portraitLoader.stop();
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		int len = 0;
		if(photos!=null && photos.size()!=0)
			len = photos.size();
		if (len == 0) {
			len = 1;
		}
		int index = 0;
		// Maps the gallery position back to a photo index; len is at least 1, so the modulo never
		// divides by zero.
		index = position % len;
		updatePageText(index + 1);
	}

	public void onNothingSelected(AdapterView adapterview) {
	}

	protected void onPause() {
		portraitLoader.pause();
		super.onPause();
	}

	protected void onResume() {
		portraitLoader.resume();
		super.onResume();
	}
}
