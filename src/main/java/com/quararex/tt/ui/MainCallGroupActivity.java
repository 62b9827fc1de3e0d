/*
 * Hosts two local activities in one screen: a contacts activity placed in the background container
 * and a call log activity placed in a horizontal scroller above it. onCreate loads the contacts
 * view first, so child 0 of bgContainer exists for lock and unlock. isOpen is changed only through
 * setOpen and marks when the background panel is showing. While it is true, Back closes the panel
 * and this activity's pause and resume are passed on to the contacts activity.
 */
package com.quararex.tt.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.quararex.tt.R;
import com.quararex.tt.baseui.HorizontalScrollLayout;
import com.quararex.tt.groupcontact.GroupContactDao;

public class MainCallGroupActivity extends ActivityGroup {
	HorizontalScrollLayout mScroller;
	FrameLayout bgContainer;
	private boolean isOpen;

	public void closeBG() {
		if (isOpen) {
			mScroller.closeMenu();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A Back press closes the open panel; otherwise the press goes to the current local
		// activity, and this group reports whatever that activity returns.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (isOpen) {
					mScroller.closeMenu();
					return true;
				} else {
					Activity actvity = getLocalActivityManager()
							.getCurrentActivity();
					boolean handled = actvity.dispatchKeyEvent(event);
					if (handled) {
						return true;
					}
					return false;
				}
			}

		} else {
			// Back key-up events are always reported as unhandled without reaching super.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void finishActivity(String id) {
		this.getLocalActivityManager().destroyActivity(id, true);

	}

	protected String genId(Class cls) {
		// The simple class name serves as the LocalActivityManager id, so each class can have one
		// live instance here.
		return cls.getSimpleName();
	}

	protected View loadActivity(String id, Intent intent) {
		Window wnd = this.getLocalActivityManager().startActivity(id, intent);
		View view = wnd.getDecorView();
		// The tag lets a view be matched back to its local activity id.
		view.setTag(id);
		return view;
	}

	protected void loadFirstActivityInScroller() {
		Intent intent = new Intent(this, MainCalllogActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		View child = loadActivity(genId(MainCalllogActivity.class), intent);

		// The screen width in pixels is handed to initScroller together with the call log view.
		mScroller.initScroller(dm.widthPixels, child, this);
	}

	protected void loadMenuActivity() {
		Intent intent = new Intent(this, MainContactsActivity.class);
		View view = loadActivity(genId(MainContactsActivity.class), intent);
		bgContainer.addView(view);

	}

	public void lock() {
		if (mScroller.isScrollEnable()) {
			mScroller.setScrollEnable(false);
			// Child 0 is the contacts view added in loadMenuActivity; it is hidden while scrolling
			// is disabled.
			View background = bgContainer.getChildAt(0);
			background.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK && (data != null)) {
			switch (requestCode) {
			// Request code 0 is a ringtone pick; the picked URI is stored for the contact id held
			// in MainContactsActivity.mCurrentId.
			case 0:// 设置铃声
				Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (pickedUri != null) {
					GroupContactDao mGroupContactDao = new GroupContactDao(this);
					mGroupContactDao.setCustomRingtone(
							MainContactsActivity.mCurrentId, pickedUri);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_main_call);
		bgContainer = (FrameLayout) findViewById(R.id.bgContainer);

		mScroller = (HorizontalScrollLayout) findViewById(R.id.scroller);
		loadMenuActivity();
		loadFirstActivityInScroller();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes the lifecycle call on to the contacts activity only while the panel is open.
		if (isOpen) {
			MainContactsActivity activity = (MainContactsActivity) this
					.getLocalActivityManager().getActivity(
							genId(MainContactsActivity.class));
			activity.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isOpen) {
			MainContactsActivity activity = (MainContactsActivity) this
					.getLocalActivityManager().getActivity(
							genId(MainContactsActivity.class));
			activity.onResume();
		}
	}

	public void openBG() {

		if (!isOpen) {
			mScroller.openMenu();
		}
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
		LocalActivityManager lam = this.getLocalActivityManager();
		MainContactsActivity mca = null;
		// The contacts activity is resumed when the panel opens and paused when it closes, if it
		// has been loaded.
		if (lam != null) {
			mca = (MainContactsActivity) lam.getActivity(
							genId(MainContactsActivity.class));
		}
		if (mca != null) {
			if (isOpen) {
				mca.onResume();
			} else {
				mca.onPause();
			}
		}
	}

	public void unlock() {
		if (!mScroller.isScrollEnable()) {
			mScroller.setScrollEnable(true);
			View background = bgContainer.getChildAt(0);
			background.setVisibility(View.VISIBLE);
			// Re-enabling scrolling also closes the menu, so the scroller shows the call log
			// again.
			mScroller.closeMenu();
		}
	}
}
