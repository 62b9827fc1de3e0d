/*
 * Shows a floating letter or icon hint over a list while a side ruler is dragged or the list
 * scrolls, and jumps the list to the row for the touched ruler label. initView binds the ruler,
 * registers this activity as its ContactScroll and inflates the hint views, so it must run before
 * ruler or scroll callbacks arrive. The ruler callbacks and onScroll share mReady, mRuler,
 * mShowing and mPrevLetter. Each hint update cancels the pending hide and reschedules it one
 * second later. getFirstLetter decides which list rows may produce a hint.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.ContactScroll;
import com.quararex.tt.baseui.RulerView;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.AppLogger;

/**
 * Base functionality for activities that include a Ruler.
 * 
 */
public class BaseRulerActivity extends BaseTTActivity implements AbsListView.OnScrollListener, ContactScroll {
	protected ListView mListView;

	protected boolean mReady;

	/**
	 * True between moveInRuler and moveOutRuler. onScroll stays silent then so the ruler's hint is
	 * not replaced.
	 */
	private boolean mRuler;

	protected RulerView rulerView;

	protected ContactPhotoLoader mContactPhotoLoader;

	WindowManager mWindowManager;

	// 用于展示首字母
	private char mPrevLetter = Character.MIN_VALUE;

	/**
	 * Static, so one value is shared by all instances of this class. It is set when the hint
	 * becomes visible and cleared by removeFirstLetterWindow.
	 */
	public static boolean mShowing;

	protected LinearLayout mDialogTextLayout;

	protected TextView mDialogText;

	protected ImageView mDialogImage;

	private Handler mHandler = new Handler();

	/**
	 * Kept as one instance so removeCallbacks can cancel the pending hide.
	 */
	private RulerRemoveLetterRunnable mRemoveWindow = new RulerRemoveLetterRunnable(this);

	/**
	 * Always 0 here, so only the sign of the looked-up index decides the -1 shift.
	 */
	private int mBaseCount = 0;

	/**
	 * Rows ahead of the contacts, added only when the list has more than two rows.
	 */
	protected int getContactOffset() {
		return 2;
	}

	/**
	 * Returns the first character of the display name, or null for null input, a non-ContactInfo3
	 * object, an empty or null name, or a custom or unknown contact. Subclasses can override it to
	 * read other row types.
	 */
	protected Character getFirstLetter(Object o) {
		if (o == null) {
			return null;
		}
		ContactInfo3 firstItem = null;
		try {
			firstItem = (ContactInfo3) o;
		} catch (ClassCastException e) {
			AppLogger.error("onScroll ", "firstItem error");
			return null;
		}
		if ((firstItem == null) || (firstItem.getDisplayName() == null) || (firstItem.getDisplayName().length() == 0)
				|| (CustomUserList.isCustomUserById(firstItem.contactId) || CustomUserList
						.isUnknownContact(firstItem.contactId))) {
			return null;
		}

		return firstItem.getDisplayName().charAt(0);
	}

	protected void initView() {
		// Needs the contact_ruler_view id in the content view; refreshFirstText then builds the
		// hint views.
		rulerView = (RulerView) findViewById(R.id.contact_ruler_view);
		rulerView.initialContactScroll(this);
		refreshFirstText();
	}

	@Override
	public void moveContactScroll(int position, String text) {
		// Labels "0" and "1" select the first two rows with an icon; other labels are letters.
		// Nothing happens while mReady is false.
		if ("0".equals(text)) {
			if (mReady) {
				mListView.setSelection(0);

				// 显示首字母提示
				final char firstLetter = text.charAt(0);
				// The layout is only made visible when no hint is shown and the label changed; a
				// repeated label just pushes the hide back.
				if (!mShowing && firstLetter != mPrevLetter) {
					mShowing = true;
					mDialogTextLayout.setVisibility(View.VISIBLE);
				}
				mDialogImage.setVisibility(View.VISIBLE);
				mDialogText.setVisibility(View.GONE);
				mDialogImage.setImageResource(R.drawable.ic_position_search);
				mHandler.removeCallbacks(mRemoveWindow);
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
			char content = text.toUpperCase().charAt(0);
			// Example: index 5 gives 5 + 0 - 1 = 4, then 6 with the offset of 2. Index 0 gives 0,
			// then 2. Index -1 gives 1 on a long list but stays -1 on a list of two rows or fewer.
			int selection = DataCenter.getInitialIndex(content, true);
			if (selection > 0) {
				selection += mBaseCount - 1;
			} else {
				selection += mBaseCount;
			}

			if (mListView.getCount() > 2) {
				selection += getContactOffset();
			}

			if ((mReady)) {
				// A row outside the list is not selected, but the letter hint is still shown.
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
		// The darker background marks the ruler as active.
		rulerView.setBackgroundColor(this.getResources().getColor(R.color.grayblack));
		mRuler = true;
	}

	@Override
	public void moveOutRuler() {
		rulerView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		mRuler = false;
	}

	@Override
	protected void onDestroy() {
		// mReady is cleared before teardown. A failing removeView, such as when the hint was never
		// added, is printed and ignored.
		mReady = false;
		try {
			mWindowManager.removeView(mDialogTextLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mReady = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears a ruler state left over from before the pause.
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

			Object item = null;
			try {
				// 得到屏幕中间位置的item
				item = mListView.getAdapter().getItem(firstVisibleItem + (visibleItemCount / 2));
			} catch (Exception e) {
				return;
			}

			Character firstLetter = getFirstLetter(item);
			if (firstLetter != null) {
				// mPrevLetter starts at Character.MIN_VALUE, so the first valid row shows the hint
				// at once. The comparison unboxes the Character and compares values.
				if (!mShowing && firstLetter != mPrevLetter) {
					mShowing = true;
					mDialogTextLayout.setVisibility(View.VISIBLE);
				}
				mDialogImage.setVisibility(View.GONE);
				mDialogText.setVisibility(View.VISIBLE);
				mDialogText.setText(firstLetter.toString());
				mHandler.removeCallbacks(mRemoveWindow);
				mHandler.postDelayed(mRemoveWindow, 1000);
				mPrevLetter = firstLetter;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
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
		// An activity inside a parent uses the parent's window manager.
		mWindowManager = (WindowManager) ((getParent() == null) ? getSystemService(Context.WINDOW_SERVICE)
				: getParent().getSystemService(Context.WINDOW_SERVICE));
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDialogTextLayout = (LinearLayout) inflater.inflate(R.layout.list_position_layout, null);
		mDialogText = (TextView) mDialogTextLayout.findViewById(R.id.textview_position);
		mDialogImage = (ImageView) mDialogTextLayout.findViewById(R.id.imageview_position);
		// The hint starts invisible, and the next step is posted to run after this call.
		mDialogTextLayout.setVisibility(View.INVISIBLE);
		mHandler.post(new RulerShowTextRunnable(this));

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

}
