/*
 * A pager built on LinearLayout, horizontal or vertical, in which each child is one page the size
 * of the layout and the content scrolls to show one page at a time. onInterceptTouchEvent claims a
 * gesture once a move along the paging axis passes the touch slop. onTouchEvent then makes the
 * content follow the finger, and on release stopDrag snaps it to a page. Snapping and
 * slidingToIndex animate through the shared Scroller, which computeScroll advances each frame, and
 * both update mCurrentIndex and notify the listener. Pages are either plain views or the decor
 * views of activities started through a LocalActivityManager, and onLayout computes the scroll
 * limits that every clamp uses.
 */
package com.quararex.tt.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SlidingLayout extends LinearLayout {
	/**
	 * Stays -1 until a page is chosen by snapping, slidingToIndex or setCurrentIndex.
	 */
	protected int mCurrentIndex = -1;
	
	/**
	 * Set to -1 when the finger moves in the positive direction (right or down), 1 when it moves
	 * the other way, and 0 when it does not move.
	 */
	protected int mScrollDirection = 0;
	private OnFocusIndexChangeListener mOnFocusIndexChangeListener = null;
	private LocalActivityManager mLocalActivityManager = null;
	private boolean mIsBeingDragged = false;
	/**
	 * Armed on ACTION_DOWN when there are children, and cleared once a move has decided which axis
	 * the gesture follows.
	 */
	private boolean mInterceptTouchEventCheck = false;
	private int mTouchSlop;
	/**
	 * Largest scroll offsets allowed, computed in onLayout. Before the first layout they are 0, so
	 * every clamp returns 0.
	 */
	private int mLimitsX;
	private int mLimitsY;
	/**
	 * Screen size is the page size to use before measurement. It stays 0 when the context is not
	 * an Activity.
	 */
	private int screenWidth;
	private int screenHeight;
	private float mLastPositionX = 0;
	private float mLastPositionY= 0;

		
	public Scroller mScroller;
	public SlidingLayout(Context context) {
		this(context,null);
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		if (context instanceof Activity) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
		mScroller = new Scroller(context);
			
		
	}
	
	/**
	 * Called after a snap or slidingToIndex. For a page tagged with a LayoutIntentHolder, it calls
	 * startActivity again with the stored key and intent and reapplies visibility and focus to the
	 * returned decor view before notifying the listener.
	 */
	private void doOnFocusIndexChange(int index) {
		if(index >= 0 && index < this.getChildCount()) {
			mCurrentIndex = index;
			View v = this.getChildAt(index);
			v.requestFocus(View.FOCUS_FORWARD);
			
			if (this.mLocalActivityManager != null) {
				Object tag = v.getTag();
				if (tag instanceof LayoutIntentHolder) {
					LayoutIntentHolder h = (LayoutIntentHolder) tag;
						String key = h.text;
						Window w = mLocalActivityManager.startActivity(key, h.intent);
						View wv = null;
						if (w != null) {
							wv = w.getDecorView();
						}
						if (wv != null) {
							wv.setVisibility(View.VISIBLE);
							wv.setFocusableInTouchMode(true);
							((ViewGroup) wv).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
							
						}
				}
			}
			if(mOnFocusIndexChangeListener != null) {
				mOnFocusIndexChangeListener.OnFocusIndexChange(mCurrentIndex,v);
			}
			
		}
	}

	/**
	 * After a layout, points the scroller's final X at the current page for the new width, so a
	 * running animation lands on that page.
	 */
	private void reCheckCurrentIndex() {
		int width = this.getMeasuredWidth();
		if(width > 0 && mCurrentIndex >= 0) {
			int finalX = width * mCurrentIndex;
			mScroller.setFinalX(finalX);
			postInvalidate();
		}
	}
	
	/**
	 * Stops any animation in progress so the finger takes over from the current offset.
	 */
	private void startDrag(){
		mIsBeingDragged = true;
		mScrollDirection = 0;
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}
	
	/**
	 * Picks the page to snap to. Vertically it rounds at half a page: height 800 and scrollY 1300
	 * give index 1 with offset 500, which is over 400, so the target is 1600. Horizontally a drag
	 * of a quarter width changes page: forward the target advances when the offset is over a
	 * quarter; backward it advances when the offset is over three quarters.
	 */
	private void stopDrag() {
		int index;
		int scrollToOffsetX;
		
		if (getOrientation() == LinearLayout.VERTICAL) {
			scrollToOffsetX = clampToScrollLimits(getScrollY());
			final int height = getMeasuredHeight();
			index = scrollToOffsetX / height;
			final int offset = scrollToOffsetX % height;
			
			if (offset > height/2)
				index++;
			
			if (index > this.getChildCount())
				index = this.getChildCount()-1;
			
			if (index < 0)
				index = 0;
			
			scrollToOffsetX = index * height;
				
		} else {
			scrollToOffsetX = clampToScrollLimits(getScrollX());
			final int width = this.getMeasuredWidth();
			final int widthQuarter = width / 4;
			final int widthThreeQuarter = width * 3 / 4;
			
			index = scrollToOffsetX / width;
			final int offset = scrollToOffsetX % width;
			
			// With width 400 and mCurrentIndex 1, a backward drag to scrollX 300 gives index 0 and
			// offset 300. That offset is not over the three-quarter mark of 300, so the page
			// changes to 0. At scrollX 310 the index becomes 1 again.
			if (index >= mCurrentIndex && offset > widthQuarter)
				index++;
			else if (index < mCurrentIndex && offset > widthThreeQuarter)
				index++;
			
			if (index > this.getChildCount())
				index = this.getChildCount()-1;
				
			if (index < 0)
				index = 0;
				
			scrollToOffsetX = index * width;
		}
		
		// Dragging is cleared before the animation starts, and the page change is reported only
		// after it starts.
		mIsBeingDragged = false;
		smoothScrollTo(scrollToOffsetX);
		doOnFocusIndexChange(index);
	}
	
	private void updatePosition(MotionEvent event){
		mLastPositionX = event.getX();
		mLastPositionY = event.getY();
	}
	
	/**
	 * Returns the movement along the paging axis since the last recorded event, then records this
	 * event so the next delta is measured from here.
	 */
	private float updatePositionAndComputeDelta(MotionEvent event){
		float delta;
		
		if (getOrientation() == LinearLayout.VERTICAL)
			delta = event.getY() - mLastPositionY;
		else
			delta = event.getX() - mLastPositionX;
			
		updatePosition(event);
		
		return delta;
	}
	
	/**
	 * Each page takes the layout's measured width (horizontal) or height (vertical), falling back
	 * to screen size before measurement. A null view adds nothing and returns false.
	 */
	public boolean addSlidingContent(View content) {
		
		boolean ret = false;
		if (content != null) {
			ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			
			if (getOrientation() == LinearLayout.VERTICAL) {
				contentParams.height = getMeasuredHeight();
				
				if(contentParams.height == 0) {
					contentParams.height = screenHeight;
				}
			} else {
				contentParams.width = getMeasuredWidth();
				
				if(contentParams.width == 0) {
					contentParams.width = screenWidth;
				}
			}
			
			addView(content, contentParams);
			ret = true;
		} else {
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * setActivityManager must be called first. The started activity's decor view becomes the page
	 * and is tagged with the key and intent for doOnFocusIndexChange. If no window comes back,
	 * nothing is added and false is returned.
	 */
	public boolean addSlidingContent(String key, Intent i) {
		if (this.mLocalActivityManager == null)
			throw new IllegalStateException(
					"Did you forget to call 'public void setActivityManager(LocalActivityManager am)'?");

		LayoutIntentHolder h = new LayoutIntentHolder(this, key, i);
    	Window w = null;
    
		View v = null;
		w = mLocalActivityManager.startActivity(key, i);
		
		if (w != null) {
			v = w.getDecorView();
		}
		
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			v.setFocusableInTouchMode(true);
			((ViewGroup) v).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			v.setTag(h);
		}
		
		return addSlidingContent(v);
	}
	
	
	/**
	 * Keeps an offset between 0 and the axis limit from onLayout. For example, with limit 960, an
	 * offset of 1000 becomes 960 and -20 becomes 0.
	 */
	public int clampToScrollLimits(int offset) {
		int clampedOffset;
		
		if (getOrientation() == LinearLayout.VERTICAL) {
			if (offset < 0)
				clampedOffset = 0;
			else if (offset > mLimitsY)
				clampedOffset = mLimitsY;
			else
				clampedOffset = offset;
		} else {
			if (offset < 0)
				clampedOffset = 0;
			else if (offset > mLimitsX)
				clampedOffset = mLimitsX;
			else
				clampedOffset = offset;
		}
		
		return clampedOffset;
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// Applies the scroller's current position while the animation runs; postInvalidate asks
		// for another frame until it finishes.
		if (mScroller.computeScrollOffset()) {
			if (getOrientation() == LinearLayout.VERTICAL)
				scrollTo(0, mScroller.getCurrY());
			else
				scrollTo(mScroller.getCurrX(), 0);
			
			postInvalidate();
		}
		
	}
	
	public int getCurrentIndex() {
		return mCurrentIndex;
	}
	
	public boolean getIsBeingDragged() {
		return mIsBeingDragged;
	}
	public OnFocusIndexChangeListener getOnFocusIndexChangeListener() {
		return mOnFocusIndexChangeListener;
	}
	
	public int getScrollDirection() {
		return mScrollDirection;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		
		switch(ev.getAction()) {					
			case MotionEvent.ACTION_DOWN:
				// With no children there is nothing to page, so moves are never intercepted.
				mInterceptTouchEventCheck = (getChildCount() > 0);
				updatePosition(ev);
				break;
				
			case MotionEvent.ACTION_MOVE:
				if (mInterceptTouchEventCheck){
					// Measured from the ACTION_DOWN position, which stays fixed until the axis is
					// decided, so slow moves still add up past the slop.
					final int absDiffY = (int)(ev.getY() - mLastPositionY);
					final int absDiffX = (int)(ev.getX() - mLastPositionX);
						
					if (getOrientation() == LinearLayout.VERTICAL) {			
						if (Math.abs(absDiffY) > Math.abs(absDiffX) && Math.abs(absDiffY) > mTouchSlop) {
							scrollBy(0, -absDiffY);
							startDrag();
							
							if (absDiffY >= 1)
								mScrollDirection = -1;
							else if (absDiffY <= -1)
								mScrollDirection = 1;
							else
								mScrollDirection = 0;
								
							mInterceptTouchEventCheck = false;
							updatePosition(ev);
							// Returning true moves the rest of the gesture to onTouchEvent.
							ret = true;
						} else if (Math.abs(absDiffX) > Math.abs(absDiffY) && Math.abs(absDiffX) > mTouchSlop) {
							// A cross-axis move leaves the gesture with the children and stops
							// further checks.
							mInterceptTouchEventCheck = false;
							updatePosition(ev);
						}				
					} else {
						if (Math.abs(absDiffX) > Math.abs(absDiffY) && Math.abs(absDiffX) > mTouchSlop) {
							scrollBy(-absDiffX, 0);
							startDrag();
							
							if (absDiffX >= 1)
								mScrollDirection = -1;
							else if (absDiffX <= -1)
								mScrollDirection = 1;
							else
								mScrollDirection = 0;
							
							mInterceptTouchEventCheck = false;
							updatePosition(ev);
							ret = true;
						} else if (Math.abs(absDiffY) > Math.abs(absDiffX) && Math.abs(absDiffY) > mTouchSlop) {
							mInterceptTouchEventCheck = false;
							updatePosition(ev);
						}				
					}
				}
					
				break;
				
			case MotionEvent.ACTION_POINTER_UP:
					mIsBeingDragged = false;
				break;
		}
		
		return ret;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		
		final int count = this.getChildCount();
		
		if (getOrientation() == LinearLayout.VERTICAL) {
			for(int i=0;i<count; ++i) {
				View child = this.getChildAt(i);	
				final int childTop = child.getTop();
				final int childBottom = child.getBottom();
				
				// The last child's right and bottom edges are kept. One page is subtracted after
				// the loop, so three 480-pixel pages give a horizontal limit of 1440 - 480 = 960.
				mLimitsX = child.getRight();
				mLimitsY = childBottom;
				
				int childHeight = childBottom - childTop;
				// A child whose size differs from the page size gets its layout params changed in
				// place to the page size.
				if(childHeight != height) {
					ViewGroup.LayoutParams params = child.getLayoutParams();
					params.height = height;
				}
			}
			
			if (mLimitsY > 0)
				mLimitsY -= height;
			
		} else {
			for(int i=0;i<count; ++i) {
				View child = this.getChildAt(i);
				final int childLeft = child.getLeft();
				
				mLimitsX = child.getRight();
				mLimitsY = child.getBottom();
				
			
				int childWidth = mLimitsX - childLeft;
				if(childWidth != width) {
					ViewGroup.LayoutParams params = child.getLayoutParams();
					params.width = width;
				}
			}
			
			if (mLimitsX > 0)
				mLimitsX -= width;
		}
		
		reCheckCurrentIndex();
		

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {			
			case MotionEvent.ACTION_DOWN:
				updatePosition(event);
				break;
				
			case MotionEvent.ACTION_MOVE:
				// Moves are not clamped while dragging; stopDrag clamps the offset before
				// snapping.
				int move = (int)updatePositionAndComputeDelta(event);
				
				if (move >= 1)
					mScrollDirection = -1;
				else if (move <= -1)
					mScrollDirection = 1;
				else
					mScrollDirection = 0;
					
				// Scrolling by the negative delta makes the content follow the finger.
				if (getOrientation() == LinearLayout.VERTICAL)
					scrollBy(0, -move);
				else
					scrollBy(-move, 0);
				
				break;
				
			case MotionEvent.ACTION_UP:
				stopDrag();
				break;
				
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
		}
		
		// Always consumes the event so the whole gesture keeps reaching this view.
		return true;
	}
	
	public void saveScrollBy(int offset) {
		if (getOrientation() == LinearLayout.VERTICAL)
			saveScrollTo(getScrollY() + offset);
		else
			saveScrollTo(getScrollX() + offset);
	}
	

	/**
	 * Jumps straight to the clamped offset, with no animation and no change of page index.
	 */
	public void saveScrollTo(int offset) {
		int clampedOffset = clampToScrollLimits(offset);
		if (getOrientation() == LinearLayout.VERTICAL)
			scrollTo(0, clampedOffset);
		else 
			scrollTo(clampedOffset, 0);
	}
	
	
	public void setActivityManager(LocalActivityManager am) {
		mLocalActivityManager = am;
	}
	
	// Set the CurrentItem without scrolling
	public void setCurrentIndex(int index) {
		if(mCurrentIndex == index ) {
			return ;
		}
		if(index >= 0 && index < this.getChildCount()) {
			mCurrentIndex = index;
			View v = this.getChildAt(index);
			v.requestFocus(View.FOCUS_FORWARD);
			if(mOnFocusIndexChangeListener != null) {
				mOnFocusIndexChangeListener.OnFocusIndexChange(mCurrentIndex,v);
			}
		}
	}
	
	public void setOnFocusIndexChangeListener(OnFocusIndexChangeListener onFocusIndexsChangeListener) {
		mOnFocusIndexChangeListener = onFocusIndexsChangeListener;
	}
	
	/**
	 * The current index and out-of-range indexes are ignored. Screen size is used until the
	 * layout has been measured.
	 */
	public void slidingToIndex(int index) {
		if(index != this.mCurrentIndex && index >= 0 && index < this.getChildCount()) {
			
			final boolean vertical = getOrientation() == LinearLayout.VERTICAL;
			final int width = vertical ? this.getMeasuredHeight() : this.getMeasuredWidth();
			if(width == 0)
			{
				smoothScrollTo((vertical ? screenHeight : screenWidth) * index);
			}else{
				smoothScrollTo(width * index);
			}
			
			doOnFocusIndexChange(index);
			
		}
	}	
	
	/**
	 * Clamps the target, turns it into a delta from the current scroll, and animates over 400 ms.
	 * postInvalidate starts the computeScroll frames.
	 */
	public void smoothScrollTo(int offset) {
		if (getOrientation() == LinearLayout.VERTICAL) {
			offset = clampToScrollLimits(offset);
			offset -= this.getScrollY();
			mScroller.startScroll(0, this.getScrollY(), 0, offset, 400);
		} else {
			offset = clampToScrollLimits(offset);
			offset -= this.getScrollX();
			mScroller.startScroll(this.getScrollX(), 0, offset, 0, 400);
		}
		
		postInvalidate();
	}
	
	/**
	 * Receives the new index and its page view after a snap, slidingToIndex or setCurrentIndex.
	 */
	public interface OnFocusIndexChangeListener {
		public void OnFocusIndexChange(int index,View v);
	}
	
}
