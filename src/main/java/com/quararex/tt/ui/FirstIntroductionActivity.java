/*
 * Three-page introduction shown in a FirstIntroductionGallery. Each page selection updates the
 * 1-based step in mStepState and the page-indicator level. The end button is visible only on step
 * 3. It unregisters from TTApp and opens MainActivity. The back key is consumed, so the end button
 * is the only way forward.
 */
package com.quararex.tt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.adapter.GuideGalleryAdapter;
import com.quararex.tt.baseui.FirstIntroductionGallery;
import com.quararex.tt.util.ActivityTracker;

public class FirstIntroductionActivity extends Activity implements
		OnClickListener, OnItemSelectedListener {

	private Button mButtonEnd;
	private FirstIntroductionGallery mFirstGallery;
	private ImageView mImageview_Step;
	/**
	 * Static 1-based page number that survives across instances. onCreate selects position
	 * mStepState - 1, so a new instance opens on the last page shown; for example, step 3 selects
	 * position 2.
	 */
	public static int mStepState = 1;

	private TTApp mApplication;

	/**
	 * Moves the gallery to the stored step and shows the end button only on step 3.
	 */
	private void goGuide() {

		mFirstGallery.setSelection(mStepState - 1);
		if (mStepState == 3) {
			mButtonEnd.setVisibility(View.VISIBLE);
		} else {
			mButtonEnd.setVisibility(View.GONE);
		}
	}

	/**
	 * Unregisters from TTApp, starts MainActivity and finishes, pairing with the registration in
	 * initApp.
	 */
	public void finiApp() {
		mApplication.removeActivity(this, getIntent());
		if (this != null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
	}

	protected void initApp() {
		mApplication = (TTApp) getApplication();
		mApplication.addActivity(this, getIntent());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_end:
			finiApp();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.layout_first_introduction);

		initApp();

		mFirstGallery = (FirstIntroductionGallery) findViewById(R.id.gallery_guide);
		// An alpha of 1f draws the unselected neighbouring pages at full opacity.
		mFirstGallery.setUnselectedAlpha(1f);
		// disable the fading edge
		mFirstGallery.setFadingEdgeLength(0);
		mFirstGallery.setAdapter(new GuideGalleryAdapter(this));
		mFirstGallery.setOnItemSelectedListener(this);

		mImageview_Step = (ImageView) findViewById(R.id.imageview_page);
		mImageview_Step.setImageResource(R.drawable.introduction_step_level);

		mButtonEnd = (Button) findViewById(R.id.btn_end);
		mButtonEnd.setOnClickListener(this);

		goGuide();
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Converts the 0-based gallery position to the 1-based step. The image level is the
		// position, so the introduction_step_level drawable picks its indicator from it.
		mStepState = position + 1;

		mImageview_Step.setImageLevel(position);

		if (mStepState == 3) {
			mButtonEnd.setVisibility(View.VISIBLE);
		} else {
			mButtonEnd.setVisibility(View.GONE);
		}

	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	 protected void onPause() {
	 super.onPause();
	 ActivityTracker.onActivityPause(this);
	 }
	
	 protected void onResume() {
	 ActivityTracker.onActivityResume();
	 super.onResume();
	
	 }
}
