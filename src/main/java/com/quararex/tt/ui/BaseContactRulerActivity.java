/*
 * Shows a floating hint (a letter, or an icon for the first two rows) over a contact list while a
 * side ruler is dragged or the list scrolls, and jumps the list to the row for the touched ruler
 * label. The ruler callbacks and the scroll callbacks share mReady, mRuler, mShowing and
 * mPrevLetter. Each hint update cancels the pending hide and schedules mRemoveWindow again one
 * second later. onResume and showNormalMode set mReady, while onPause, onDestroy and
 * showSearchMode clear it. The hint views that refreshFirstText inflates must exist before any
 * hint is shown.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactScroll;
import com.quararex.tt.baseui.RulerView;
import com.quararex.tt.crashlog.EventDispatcher;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.AppLogger;

/**
 * Base functionality for activities that include a Contact Ruler.
 * 
 */

public class BaseContactRulerActivity extends BaseContactActivity implements AbsListView.OnScrollListener,
		ContactScroll {

	/**
	 * Gates ruler jumps and scroll hints: when false, moveContactScroll and onScroll change
	 * nothing.
	 */
	protected boolean mReady;

	/**
	 * Set by moveInRuler and cleared by moveOutRuler and onResume, so that onScroll leaves the
	 * hint alone while the ruler is driving the list.
	 */
	protected boolean mRuler;

	protected RulerView rulerView;

	WindowManager mWindowManager;

	// 用于展示首字母
	private char mPrevLetter = Character.MIN_VALUE;

	/**
	 * Static, so its value is shared by every instance of this class. It is set when the hint is
	 * made visible and cleared only in removeFirstLetterWindow.
	 */
	public static boolean mShowing;

	/**
	 * Created with the activity and bound to the looper of the thread that constructs it; the hide
	 * and the mode switches run through it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * A single instance, so removeCallbacks can cancel the pending hide before a new one is
	 * scheduled.
	 */
	private ContactRulerRemoveLetterRunnable mRemoveWindow = new ContactRulerRemoveLetterRunnable(this);

	/**
	 * Stays 0 here, so the ruler jump only shifts the index from getInitialIndex by -1.
	 */
	private int mBaseCount = 0;

	/**
	 * Number of rows ahead of the contacts. The ruler jump adds it only when the list has more
	 * than two rows.
	 */
	protected int getContactOffset() {
		return 3;
	}

	/**
	 * Cancels any delayed hide and posts it instead, so the hint goes on the next pass of the
	 * handler's queue rather than inside this call.
	 */
	public void hideImediate() {
		mHandler.removeCallbacks(mRemoveWindow);
		mHandler.post(mRemoveWindow);
	}

	/**
	 * Ruler labels "0" and "1" select rows 0 and 1 and show an icon; any other label is looked up
	 * as a letter. All branches do nothing while mReady is false.
	 */
	@Override
	public void moveContactScroll(int position, String text) {
		if ("0".equals(text)) {
			if (mReady) {
				mListView.setSelection(0);

				// 显示首字母提示
				final char firstLetter = text.charAt(0);
				// The layout is only switched to visible when no hint is up and the label differs
				// from the last one, so a repeated label just pushes the hide back.
				if (!mShowing && firstLetter != mPrevLetter) {
					mShowing = true;
					mDialogTextLayout.setVisibility(View.VISIBLE);
				}
				mDialogImage.setVisibility(View.VISIBLE);
				mDialogText.setVisibility(View.GONE);
				mDialogImage.setImageResource(R.drawable.ic_position_search);
				mHandler.removeCallbacks(mRemoveWindow);
				// Rescheduling on every call keeps the hint up while the ruler keeps moving; it
				// disappears 1000 ms after the last update.
				mHandler.postDelayed(mRemoveWindow, 1000);
				mPrevLetter = firstLetter;
			}
		} else if ("1".equals(text)) {
			if (mReady) {
				mListView.setSelection(1);

				final char firstLetter = text.charAt(0);
				if (!mShowing && firstLetter != mPrevLetter) {
					mShowing = true;
					mDialogTextLayout.setVisibility(View.VISIBLE);
				}
				mDialogImage.setVisibility(View.VISIBLE);
				mDialogText.setVisibility(View.GONE);
				mDialogImage.setImageResource(R.drawable.ic_position_contact);
				mHandler.removeCallbacks(mRemoveWindow);
				mHandler.postDelayed(mRemoveWindow, 1000);
				mPrevLetter = firstLetter;
			}
		} else {
			// The lookup uses the upper-cased letter, but the hint shows text as given, so text
			// must be non-empty. Example: index 5 gives 4, plus offset 3 when the list has more
			// than two rows, so row 7. Index 0 gives row 2.
			char content = text.toUpperCase().charAt(0);
			int selection = DataCenter.getInitialIndex(content, false);
			selection += mBaseCount - 1;

			if (mListView.getCount() > 2) {
				selection += getContactOffset();
			}

			if ((mReady)) {
				// A computed row outside the list is not selected, but the letter hint is still
				// shown.
				if ((selection >= 0) && (selection < mListView.getCount())) {
					mListView.setSelection(selection);
				}

				// 显示首字母提示
				final char firstLetter = text.charAt(0);
				if (!mShowing && firstLetter != mPrevLetter) {
					mShowing = true;
					mDialogTextLayout.setVisibility(View.VISIBLE);
				}
				mDialogImage.setVisibility(View.GONE);
				mDialogText.setVisibility(View.VISIBLE);
				mDialogText.setText(((Character) firstLetter).toString());
				mHandler.removeCallbacks(mRemoveWindow);
				mHandler.postDelayed(mRemoveWindow, 1000);
				mPrevLetter = firstLetter;
			}
		}
	}

	@Override
	public void moveInRuler() {
		// The darker background marks the ruler as active, and mRuler stops onScroll from
		// replacing the ruler's hint.
		rulerView.setBackgroundColor(this.getResources().getColor(R.color.grayblack));
		mRuler = true;
	}

	@Override
	public void moveOutRuler() {
		rulerView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		mRuler = false;
	}

	@Override
	public void notify(final int event, int arg1, Object data) {
		// The two event codes switch to normal or search mode through mHandler, so the switch runs
		// on the handler's thread. Every event, handled or not, is still passed to the parent.
		if (event == 1073745926) {
			mHandler.post(new ContactRulerNormalModeRunnable(this));
		} else if (event == 1073745927) {
			mHandler.post(new ContactRulerSearchModeRunnable(this));
		}
		super.notify(event, arg1, data);
	}

	@Override
	public void onBackPressed() {
		// Any exception from the default back handling is swallowed, and the key press is simply
		// dropped.
		try {
			super.onBackPressed();
		} catch (Exception e) {

		}

	}

	@Override
	protected void onDestroy() {
		// mReady is cleared first so callbacks arriving during teardown do nothing. A failing
		// removeView, for example when mWindowManager is null or the hint was never added, is
		// printed and ignored.
		mReady = false;
		try {
			mWindowManager.removeView(mDialogTextLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handler = true;
		// In search mode, back leaves search mode and consumes the key. The search key sends event
		// 1073745927 with an intent, the same code that notify answers by posting the search mode
		// runnable.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mIsSearchMode) {
			showNormalMode();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			Intent intent = new Intent("intent.searchkey.press");
			EventDispatcher.getInstance().notifyListeners(1073745927, 0, intent);
		} else {
			handler = super.onKeyDown(keyCode, event);
		}
		return handler;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handler = false;
		// On key-up, back only leaves search mode when the search box is empty; otherwise the
		// parent decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsSearchMode && TextUtils.isEmpty(mSearchInput.getText())) {
			showNormalMode();
			handler = true;
		} else {
			handler = super.onKeyUp(keyCode, event);
		}
		return handler;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mReady = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mRuler is reset here in case the activity was paused while the ruler was active.
		mRuler = false;
		mReady = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 只有ruler没有响应时才根据滚动位置显示首字母
		if ((!mReady) || (mRuler)) {
			return;
		}

		if (visibleItemCount > 0) {

			// 得到屏幕中间位置的item
			ContactInfo3 firstItem = null;
			try {
				// Uses the middle visible row: with first row 10 and 7 rows visible, row 10 + 3 =
				// 13. A row that is not a ContactInfo3 is logged and skipped.
				firstItem = (ContactInfo3) mListView.getAdapter().getItem(firstVisibleItem + (visibleItemCount / 2));
			} catch (ClassCastException e) {
				AppLogger.error("onScroll ", "firstItem error");
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// Rows with no name and custom or unknown contacts show no hint.
			if (firstItem != null && (firstItem.getDisplayName() != null) && (firstItem.getDisplayName().length() != 0)
					&& (!CustomUserList.isCustomUserById(firstItem.contactId))
					&& (!CustomUserList.isUnknownContact(firstItem.contactId))) {
				final char firstLetter = firstItem.getDisplayName().charAt(0);
				// The first hint after refreshFirstText only sets mPrevLetter, so the hint first
				// appears when the letter under the middle row changes.
				if (mPrevLetter == Character.MIN_VALUE)
					mPrevLetter = firstLetter;
				if (!mShowing && firstLetter != mPrevLetter) {
					mShowing = true;
					mDialogTextLayout.setVisibility(View.VISIBLE);
				}
				mDialogImage.setVisibility(View.GONE);
				mDialogText.setVisibility(View.VISIBLE);
				mDialogText.setText(((Character) firstLetter).toString());
				mHandler.removeCallbacks(mRemoveWindow);
				mHandler.postDelayed(mRemoveWindow, 1000);
				mPrevLetter = firstLetter;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change in search mode closes the keyboard, and an empty search box
		// returns to normal mode.
		if ((mSearchInput != null) && (mSearchInput.getVisibility() == View.VISIBLE) && (mIsSearchMode)) {
			// 关闭输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
			if (TextUtils.isEmpty(mSearchInput.getText())) {
				showNormalMode();
			}
		}
		// Photo loading pauses during a fling and resumes for any other state.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			if (mContactPhotoLoader != null) {
				mContactPhotoLoader.pause();
			}
		} else {
			if (mContactPhotoLoader != null) {
				mContactPhotoLoader.resume();
			}
		}
	}

	protected void refreshFirstText() {

		mPrevLetter = Character.MIN_VALUE;
		// An activity hosted inside a parent uses the parent's window manager.
		mWindowManager = (WindowManager) ((getParent() == null) ? getSystemService(Context.WINDOW_SERVICE)
				: getParent().getSystemService(Context.WINDOW_SERVICE));
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDialogTextLayout = (LinearLayout) inflater.inflate(R.layout.list_position_layout, null);
		mDialogText = (TextView) mDialogTextLayout.findViewById(R.id.textview_position);
		mDialogImage = (ImageView) mDialogTextLayout.findViewById(R.id.imageview_position);
		// The hint starts invisible, and the next step is posted to mHandler so it runs after this
		// call returns.
		mDialogTextLayout.setVisibility(View.INVISIBLE);
		mHandler.post(new ContactRulerShowTextRunnable(this));

	}

	protected void removeFirstLetterWindow() {
		// The flag is cleared even if hiding the layout throws.
		if (mShowing) {
			mShowing = false;
			try {
				mDialogTextLayout.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void showNormalMode() {
		mIsSearchMode = false;
		mReady = true;
		// Clears the search box, shows the ruler again and lets ruler jumps and scroll hints work
		// again.
		setEditInputNull();
		rulerView.setVisibility(View.VISIBLE);
	}

	protected void showSearchMode() {
		// Hides the ruler, empties the box and opens the keyboard. mReady is cleared so ruler and
		// scroll hints stop while searching.
		rulerView.setVisibility(View.GONE);
		setEditInputNull();// 清空输入框内容
		showInputMethod();// 打开输入法
		mReady = false;
		mIsSearchMode = true;
	}
}
