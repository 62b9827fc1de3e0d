/*
 * Adds swipe-to-reveal rows to an expandable list. A horizontal drag scrolls the touched row's
 * view left to uncover its child with id item_right, and a release past half that child's width
 * leaves the row open. onInterceptTouchEvent records the touched row on each down event and claims
 * diagonal moves. onTouchEvent then settles the drag direction, scrolls the row, and opens or
 * closes it on release. mIsShown, mCurrentItemView and mPreItemView carry the open row across
 * gestures, and each open or close is posted as a Message to an ExpandableScrollHandler; a
 * separate state value drives the top padding of the header view returned by getView.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

public class PullToBoundExpandableListView extends ExpandableListView {
	private static final String TAG = "PullToBoundExpandableListView";
	private final static int RELEASE_TO_REFRESH = 0;
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static float RATIO = 1.4f;

	private final int mDuration = 20;
	private final int mDurationStep = 10;

	/**
	 * Only this header's top padding ever changes: backHeight while the state is REFRESHING, and 0
	 * once it is DONE.
	 */
	private LinearLayout headView;

	private int startY;
	private int state; // 下拉刷新 的 ui 类型
	private int statePrv;
	private boolean isRecored;
	private int backHeight; // 刷新时头部的上边距
	private OnRefreshListener mRefreshListener;
	private boolean mIsRefreshEnable;

	private float mFirstY;
	private float mFirstX;

	/**
	 * True after showRight and false after hiddenRight, so later gestures know whether a row's
	 * right panel has to be closed first.
	 */
	private boolean mIsShown;
	/**
	 * Adapter position under the last down event, or -1 when no row was hit; every swipe branch
	 * below is skipped while it is negative.
	 */
	private int mMotionPosition;
	private View mCurrentItemView;
	/**
	 * The row touched by the previous gesture, kept so that a panel it left open can be closed
	 * when a different row is touched.
	 */
	private View mPreItemView;
	private Boolean mIsHorizontal;// true 为水平方向，false为垂直方向，null 没移动

	public PullToBoundExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToBoundExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public void setmRefreshListener(OnRefreshListener mRefreshListener) {
		this.mRefreshListener = mRefreshListener;
	}

	private void init(Context context) {
		setCacheColorHint(context.getResources()
		        .getColor(R.color.transparent));

		headView = new LinearLayout(context);
		headView.setPadding(0, 0, 0, 0);
		headView.invalidate();

		state = DONE;
	}

	public View getView() {
		return headView;
	}

	private void changeHeaderViewByState() {

		switch (state) {
		case RELEASE_TO_REFRESH:

			break;
		case PULL_TO_REFRESH:

			break;
		case REFRESHING:
			AppLogger.debug("pulltest", "555:refresh");
			headView.setPadding(0, this.backHeight, 0, 0);

			break;
		case DONE:
			AppLogger.debug("pulltest", "666:done");
			headView.setPadding(0, 0, 0, 0);

			break;
		default:
			break;
		}
	}

	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	public boolean isRefreshing() {
		return state == REFRESHING;
	}

	public int getBackHeight() {
		return backHeight;
	}

	public void setBackHeight(int backHeight) {
		this.backHeight = backHeight;
	}

	public boolean ismIsRefreshEnable() {
		return mIsRefreshEnable;
	}

	public void setmIsRefreshEnable(boolean mIsRefreshEnable) {
		this.mIsRefreshEnable = mIsRefreshEnable;
	}

	/**
	 * Clears the pressed highlight on the touched row and on the list itself, so a finished swipe
	 * doesn't leave the row looking tapped.
	 */
	public void clearPressedState() {
		if (this.mCurrentItemView != null) {
			mCurrentItemView.setPressed(false);
		}

		this.setPressed(false);

		refreshDrawableState();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		float x = ev.getX();
		float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsHorizontal = null;
			System.out.println("onInterceptTouchEvent----->ACTION_DOWN");
			mFirstX = x;
			mFirstY = y;
			// pointToPosition returns -1 (INVALID_POSITION) when no row is under the point, and
			// getChildAt needs an index relative to the first visible row.
			mMotionPosition = this.pointToPosition((int) mFirstX, (int) mFirstY);

			if (mMotionPosition >= 0) {
				View currentItemView = getChildAt(mMotionPosition
				        - getFirstVisiblePosition());
				mPreItemView = mCurrentItemView;
				mCurrentItemView = currentItemView;

			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			System.out.println("onInterceptTouchEvent----->ACTION_UP");
			// On release with a panel open, the tap is claimed and the panel closed when it landed
			// on another row, or on the current row left of the panel strip, so the row never sees
			// it as a click.
			if (mMotionPosition >= 0) {
				if (mIsShown) {
					if (mPreItemView != mCurrentItemView
					        || isHitCurItemLeft(x)) {
						System.out.println("1---> hiddenRight");
						hiddenRight(mPreItemView);
						intercept = true;
					}
				}
			}

			break;

		case MotionEvent.ACTION_MOVE:
			if (mMotionPosition >= 0) {

				float offsetX = x - mFirstX;
				float offsetY = y - mFirstY;
				// Only a move of at least 5px on both axes is claimed here; a purely vertical or
				// horizontal move is left to the superclass decision.
				if (Math.abs(offsetX) >= 5.0f && Math.abs(offsetY) >= 5.0f) {
					intercept = true;
				}

			}
			break;
		default:
			break;
		}

		if (!intercept) {
			intercept = super.onInterceptTouchEvent(ev);
		}

		return intercept;
	}

	/**
	 * 是否点在了cur item的左边
	 * 
	 * @param x
	 * @return
	 */
	private boolean isHitCurItemLeft(float x) {
		// The panel occupies the rightmost getRightWidth pixels; with a width of 720 and a panel
		// of 200, any x below 520 counts as left.
		return x < this.getWidth() - this.getRightWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("---->ACTION_DOWN");

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			System.out.println("============ACTION_UP");
			if (mMotionPosition >= 0) {
				this.clearPressedState();
				if (mIsShown) {
					System.out.println("4---> hiddenRight");
					hiddenRight(mPreItemView);
				}

				if (mIsHorizontal != null) {
					if (mIsHorizontal) {
						// For example, with a 200px panel, a finger going down at 600 and up at
						// 480 travels 120, which is over 100, so the row opens; up at 520 travels
						// only 80 and closes it. Returning true keeps the list from handling the
						// release.
						if (mFirstX - x > this.getRightWidth() / 2) {
							showRight(mCurrentItemView);
						} else {
							System.out.println("5---> hiddenRight");
							hiddenRight(mCurrentItemView);
						}
						return true;
					}
				}

			}
			break;

		case MotionEvent.ACTION_MOVE:

			if (mMotionPosition >= 0) {
				float offsetX = x - mFirstX;
				float offsetY = y - mFirstY;

				boolean shouldNext = true;
				// The direction is decided once per gesture. While it is undecided shouldNext is
				// false, and the next test checks it first, so the null mIsHorizontal is never
				// unboxed.
				if (mIsHorizontal == null) {
					shouldNext = judgeScrollDirection(offsetX, offsetY);
				}

				if (shouldNext && mIsHorizontal) {

					if (mIsShown && mPreItemView != mCurrentItemView) {
						// 隐藏其他
						System.out.println("2---> hiddenRight");
						hiddenRight(mPreItemView);
					}
					// When the same row is already open, the offset is shifted by the panel width
					// so the drag continues from the open position. Dragging right by 50 on a
					// 200px panel gives -150, which becomes scrollTo(150).
					if (mIsShown && mPreItemView == mCurrentItemView) {
						offsetX = offsetX - this.getRightWidth();
						System.out.println("======dx " + offsetX);
					}

					if (mCurrentItemView != null) {
						// Only offsets strictly between minus the panel width and zero move the
						// row; drags further out leave it at its last scroll position.
						if (offsetX < 0f && offsetX > -this.getRightWidth()) {
							mCurrentItemView.scrollTo((int) -offsetX, 0);
						}
					}

					// Consuming the move keeps the list from scrolling vertically during a
					// horizontal swipe.
					return true;
				} else if (shouldNext && !mIsHorizontal) {
					if (mIsShown) {
						System.out.println("3---> hiddenRight");
						hiddenRight(mPreItemView);
					}
				}
			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * 判断滚动方向
	 * 
	 * @param dx
	 * @param dy
	 * @return
	 */
	private boolean judgeScrollDirection(float dx, float dy) {
		boolean shouldNext = false;

		// A direction needs more than 30px on one axis and more than twice the other. dx 40 with
		// dy 15 counts as horizontal; dx 40 with dy 25 stays undecided, so the method returns
		// false and leaves mIsHorizontal null for the next move.
		if (Math.abs(dx) > 30f && Math.abs(dx) > (Math.abs(dy)) * 2) {

			// 水平方向
			mIsHorizontal = true;
			shouldNext = true;
			System.out.println("mIsHorizontal---->" + mIsHorizontal);
		} else if (Math.abs(dy) > 30f && Math.abs(dy) > (Math.abs(dx)) * 2) {
			mIsHorizontal = false;
			shouldNext = true;
			System.out.println("mIsHorizontal---->" + mIsHorizontal);
		}
		return shouldNext;
	}

	/**
	 * Width of the current row's item_right child, or 0 when there is no current row or no such
	 * child; every swipe threshold scales with it.
	 */
	private int getRightWidth() {
		int rightWidth = 0;
		if (mCurrentItemView != null) {
			final View itemRight = mCurrentItemView
			        .findViewById(R.id.item_right);
			if (itemRight != null) {
				rightWidth = itemRight.getWidth();
			}
		}
		return rightWidth;
	}

	private void hiddenRight(View currentView) {
		System.out.println("=========hiddenRight");
		if (currentView == null) {
			return;
		}
		// The message carries the row view and its current scroll offset in arg1; arg2 is 0 here
		// and the panel width in showRight. mIsShown changes as soon as the message is sent.
		Message message = new ExpandableScrollHandler(this).obtainMessage();
		message.obj = currentView;
		message.arg1 = currentView.getScrollX();
		message.arg2 = 0;
		message.sendToTarget();
		mIsShown = false;
	}

	private void showRight(View currentView) {
		System.out.println("=========showRight");
		if (currentView == null) {
			return;
		}
		Message message = new ExpandableScrollHandler(this).obtainMessage();
		message.obj = currentView;
		message.arg1 = currentView.getScrollX();
		message.arg2 = this.getRightWidth();
		message.sendToTarget();
		mIsShown = true;
	}

	/**
	 * Closes the panel of the most recently touched row, if any.
	 */
	public void hideCurView() {

		hiddenRight(mCurrentItemView);

	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
