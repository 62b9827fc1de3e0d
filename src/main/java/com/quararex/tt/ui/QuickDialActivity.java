/*
 * Shows the quick-dial keys in a grid and lets the user set the number stored for each key in
 * AppPreferences. Tapping a key records its position in mCurrentKey and opens one of three
 * dialogs, chosen by the key and by whether a number is already stored. A picked contact comes
 * back through onActivityResult, which saves it under that key. A receiver for the
 * QUICK_DIAL_CHANGED broadcast stays registered from onCreate to onDestroy.
 */
package com.quararex.tt.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.util.AppPreferences;

public class QuickDialActivity extends BaseTTActivity implements
		AdapterView.OnItemClickListener {
	public static final int PICK_CONTACT = 1;

	QuickNumberAdapter mAdapter;

	private GridView mGridView;
	/**
	 * Static, so the tapped key is kept between the item click and the PICK_CONTACT result, even
	 * across a new instance.
	 */
	static int mCurrentKey = 0;

	private final BroadcastReceiver mQuickDialChanged = new QuickDialRefreshReceiver(this);
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case QuickDialActivity.PICK_CONTACT:
			if (resultCode == RESULT_OK) {
				// The number is stored for the last tapped key, and the grid is then redrawn to
				// show it.
				String number = data.getStringExtra("quick_number");
				
				AppPreferences.getInstance().setKeyboardNumber(number, mCurrentKey);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quick_dial);
		mGridView = (GridView) findViewById(R.id.grid);
		mAdapter = new QuickNumberAdapter(this, this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

		IntentFilter filter = new IntentFilter("com.quararex.tt.QUICK_DIAL_CHANGED");
		registerReceiver(mQuickDialChanged, filter);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// mAdapter frees its bitmaps, and the receiver registered in onCreate is unregistered
		// here.
		mAdapter.recycleBitmap();
		unregisterReceiver(mQuickDialChanged);
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Recorded before any dialog opens, so onActivityResult saves the number under this key.
		mCurrentKey = position;
		
		// key 0 cannot be assigned a quick dial number
		if (position == 0)
		{
			new TTAlertDialog.Builder(this).setTitle(R.string.delete_confirm_title).setMessage(R.string.calllog_quick_call_forbid)
			.setPositiveButton(R.string.alert_dialog_cancel, new QuickDialDismissListener(this))
			.create().show();
		}
		else if (AppPreferences.getInstance().getKeyboardNumber(position) == null)
		{
			new TTAlertDialog.Builder(this).setTitle(R.string.quick_dial_confirm_title).setItems(R.array.quick_call_add_dialog,new QuickDialChoiceListener(this))
			.setPositiveButton(R.string.alert_dialog_cancel, new QuickDialCloseListener(this))
			.create().show();
		}
		else
		{
			new TTAlertDialog.Builder(this).setTitle(R.string.quick_dial_confirm_title).setItems(R.array.quick_call_moidfy_dialog, new QuickDialChoiceWithClearListener(this))
			.setPositiveButton(R.string.alert_dialog_cancel, new QuickDialHideListener(this))
			.create().show();
		}
	}
}
