/*
 * Pages the container's children along its orientation axis, giving each child one page of size
 * and snapping drags to a page with a Scroller animation. onInterceptTouchEvent claims a gesture
 * on the first move past the touch slop along the sliding axis. onTouchEvent then follows the
 * finger, and stopDrag picks a page, calls smoothScrollTo and doOnFocusIndexChange. onLayout
 * recomputes the limits used by clampToScrollLimits, so clamping reflects the children only after
 * a layout pass. Pages are plain views or decor views of activities started through the
 * LocalActivityManager, which setActivityManager must supply first.
 */
package com.quararex.tt.sms.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 提供滑动接口的授权容器，负责给容器提供滑动、加载屏幕等功能
 */
public class SlidingLayout extends LinearLayout {

    public SlidingLayout(Context context) {
		this(context, null);
	}

    public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout能否接收焦点
	      setFocusable(false);
	      // The platform's scaled touch slop; a move must exceed it before a gesture counts as a
	      // drag.
	      mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	      // 屏幕宽度
	      if (context instanceof Activity) {
	          DisplayMetrics metrics = new DisplayMetrics();
	          Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
	          display.getMetrics(metrics);
	          screenWidth = metrics.widthPixels;
	          screenHeight=metrics.heightPixels;
	      }
	      mScroller = new Scroller(context);
	}
	
    //-----------------------------------------------------------------------------------------------------------
	//屏幕宽度
	private int screenWidth;
    /**
     * screenWidth and screenHeight stand in for the page size when the container has not been
     * measured yet.
     */
    private int screenHeight;
	
	//-----------------------------------------------------------------------------------------------------------
	// 当前位置
	protected int mCurrentIndex = -1;
	// 移动方向
	protected int mScrollDirection = 0;
	
	//-----------------------------------------------------------------------------------------------------------
	// 焦点切换侦听
	private OnFocusIndexChangeListener mOnFocusIndexChangeListener = null;
	
	//-----------------------------------------------------------------------------------------------------------
	// 卷轴
	public Scroller mScroller;
	/**
	 * Stays null until setActivityManager is called; the Intent overload of addSlidingContent
	 * throws while it is null.
	 */
	private LocalActivityManager mLocalActivityManager = null;
	
	//-----------------------------------------------------------------------------------------------------------
	// 正在被拖拽时的状态
	private boolean mIsBeingDragged = false;
	/**
	 * Armed on ACTION_DOWN when children exist and cleared once a move is classified, so each
	 * gesture is judged only once.
	 */
	private boolean mInterceptTouchEventCheck = false;
	
    /**
     * Last touch coordinates, re-based on every handled event so each move yields a delta since
     * the previous event.
     */
    private float mLastPositionX = 0;
    private float mLastPositionY = 0;
    //表示滑动最小距离
    private int mTouchSlop;
	
    //不能够操作的最大边界
    private int mLimitsX,mLimitsY;
	
    /**
     * 执行重绘的方法
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller runs, only the sliding axis is applied. postInvalidate schedules
        // another computeScroll on the next frame until computeScrollOffset returns false.
        if(mScroller.computeScrollOffset()){
            //针对水平、垂直方向进行设定
            if(this.getOrientation()==HORIZONTAL){
                scrollTo(mScroller.getCurrX(), 0);
            }else{
                scrollTo(0, mScroller.getCurrY());
            }
            postInvalidate();
        }
    }
	
	/**
	 * 添加滑动内容
	 * @param child
	 * @return
	 */
	public boolean addSlidingContent(View child) {
		// A null child adds nothing and returns false; the Intent overload passes null through
		// when no decor view is produced.
		if (child != null) {
		    // The sliding-axis dimension is set to the measured size, falling back to the screen
		    // size before measurement. The other dimension keeps its WRAP_CONTENT or FILL_PARENT
		    // value.
		    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT );  
			if (getOrientation() == VERTICAL) {
		        lp.height=getMeasuredHeight();
		        if (lp.height==0)
		        	lp.height=screenHeight;
			}else
			{
		        lp.width=getMeasuredWidth();
		        if (lp.width==0)
		        	lp.width=screenWidth;
			}
			addView(child, lp);
			return true;
		}
		return false;
	}
	
	/**
	 * 添加滑动内容
	 * @param id
	 * @param intent
	 * @return
	 */
	public boolean addSlidingContent(String id, Intent intent) {
		
		if (mLocalActivityManager == null) {
			throw new IllegalStateException("Did you forget to call 'public void setActivityManager(LocalActivityManager am)'?");
		}
		
		// The tag keeps the id and intent so doOnFocusIndexChange can start the same activity
		// again when its page is selected.
		SlidingContentTag tag = new SlidingContentTag(this, id, intent);
		
		Window W = mLocalActivityManager.startActivity(id, intent);
		
		View container = W != null ? W.getDecorView() : null;
		if (container != null) {
			container.setVisibility(View.VISIBLE);
			container.setFocusableInTouchMode(true);
			
			// The cast assumes the decor view is a ViewGroup.
			ViewGroup g = (ViewGroup) container;
			g.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			container.setTag(tag);
		}
		return addSlidingContent(container);
	}
	
	/**
	 * 获取当前索引值
	 * 
	 * @return 当前索引值
	 */
	public int getCurrentIndex() {
		return mCurrentIndex;
	}
	
	/**
	 * 获取单击或颤动标志
	 * 
	 * @return 正在拖动，单击或颤动为真
	 */
	public boolean getIsBeingDragged() {
		return mIsBeingDragged;
	}
	
	/**
	 * 获取聚焦索引值变化侦听
	 * 
	 * @return 返回聚焦索引值变化侦听
	 */
	public OnFocusIndexChangeListener getOnFocusIndexChangeListener() {
		return mOnFocusIndexChangeListener;
	}

	/**
	 * 获取滚动方向
	 * 
	 * @return 当前滚动方向
	 */
	public int getScrollDirection() {
		return mScrollDirection;
	}
	
	/**
	 * Only ACTION_MOVE can return true: when the move passes the slop and is larger along the
	 * sliding axis, the container scrolls by it, starts a drag and takes the rest of the gesture.
	 * Example, horizontal with slop 16: down at x=100, move to x=130 with y unchanged gives moveX
	 * 30, scrollBy(-30, 0) and direction -1.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		
        switch ( action ) {
	        case MotionEvent.ACTION_MOVE: {
		        if ( mInterceptTouchEventCheck ) {
		            int moveX = (int) ( ev.getX() - mLastPositionX );
		            int moveY = (int) ( ev.getY() - mLastPositionY );
		            
		            // 水平滚动
			        if( getOrientation() == HORIZONTAL){
			            if ( ( Math.abs( moveX ) > Math.abs( moveY ) ) && ( Math.abs( moveX ) > mTouchSlop ) ) {
			                scrollBy( -moveX, 0 );
			                
			                startDrag();
			                
			                // 记录滚动方向
			                mScrollDirection = moveX >= 1 ? -1 : (moveX <= -1 ? 1 : 0);
			                
			                mInterceptTouchEventCheck = false;
			                
			                updatePosition ( ev );
			                
			                return true;
			            }else if ( ( Math.abs( moveY ) > Math.abs( moveX ) ) && ( Math.abs( moveY ) > mTouchSlop ) ) {
			                mInterceptTouchEventCheck = false;
			                
			                updatePosition ( ev );
			                
			                return false;
			            }
			        }
			        else{// 垂直滚动
			            if ( ( Math.abs( moveY ) > Math.abs( moveX ) ) && ( Math.abs( moveY ) > mTouchSlop ) ) {
			                scrollBy( 0, -moveY );
			                
			                startDrag();
			                
			                // 记录滚动方向
			                mScrollDirection = moveY >= 1 ? -1 : (moveY <= -1 ? 1 : 0);
			                
			                mInterceptTouchEventCheck = false;
			                
			                updatePosition ( ev );
			                
			                return true;
			            }else if ( ( Math.abs( moveX ) > Math.abs( moveY ) ) && ( Math.abs( moveX ) > mTouchSlop ) ) {
			                mInterceptTouchEventCheck = false;
			                
			                updatePosition ( ev );
			                
			                return false;
			            }
			        }
		        }
		        break;
	        }
	        case MotionEvent.ACTION_POINTER_UP: {
		        // A secondary pointer lifting clears the drag flag without snapping.
		        mIsBeingDragged = false;
		        break;
	        }
	        // On ACTION_DOWN, interception is only considered when there are children, and the
	        // press point becomes the baseline for the next move.
	        case MotionEvent.ACTION_DOWN: {
		        // 只有存在子视图时才检查是否拦截
		        mInterceptTouchEventCheck = getChildCount() > 0;
		        // 记录按下的位置
		        updatePosition ( ev );
		        break;
	        }
        }
		return false;
	}

	/**
	 * Always returns true, so this view keeps receiving the whole gesture once it has it. On
	 * ACTION_MOVE the content moves opposite to the finger delta and is not clamped until
	 * stopDrag. Example: finger from x=200 to x=180 gives dx -20, scrollBy(20, 0) and direction 1.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// 初始化控件中的位置信息
			updatePosition(ev);
			
			break;
		}
		// Both ACTION_UP and ACTION_CANCEL snap to a page through stopDrag.
		case MotionEvent.ACTION_UP: {
			// 结束拖动
			stopDrag();
			
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			// 结束拖动
			stopDrag();
			
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// 提供拖动状态
			int dx = (int) updatePositionAndComputeDelta(ev);
            mScrollDirection = dx >= 1 ? -1 : (dx <= -1 ? 1 : 0);
			if(getOrientation() == HORIZONTAL){
			    scrollBy ( -dx, 0 );
			}else{
			    scrollBy ( 0, -dx );
			}
			break;
		}
		}
		
		return true;
	}

	/**
	 * After the normal layout, each child's layout params are set to one page on the sliding axis
	 * when its size differs. The limit becomes the last child's far edge minus one page. Example:
	 * three children 480 wide end at 1440, so mLimitsX is 960, the start of the last page.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int count = getChildCount();
		//垂直布局
		if (getOrientation() == VERTICAL) {
			for(int i=0; i<count; i++) {
				View child = getChildAt(i);
				
				int childStart = child.getTop();
				int childEnd = child.getBottom();
				// Each pass overwrites both limits, so only the last child's right and bottom
				// edges remain after the loop.
				mLimitsX = child.getRight();
				mLimitsY = childEnd;
				if ((childEnd - childStart) != height) {
					ViewGroup.LayoutParams lp = child.getLayoutParams();
					lp.height = height;
				}
			}
			mLimitsY -= (mLimitsY>0)?height:0;
		} 
		else {
			for(int i=0; i<count; i++) {
				View child = getChildAt(i);
				
				int childStart = child.getLeft();
				int childEnd = child.getRight();
				mLimitsX = child.getRight();
				mLimitsY = child.getBottom();
				if ((childEnd - childStart) != width) {
					ViewGroup.LayoutParams lp = child.getLayoutParams();
					lp.width = width;
				}
			}
			//布局后数据需要重置
			mLimitsX -= (mLimitsX>0)?width:0;
		}
		reCheckCurrentIndex();
	}
	
	/**
	 * 移动指定单位
	 * 
	 * @param pixels
	 * 最大移动单位
	 */
	@SuppressWarnings({"UnusedDeclaration"})
	public void saveScrollBy(int pixels) {
		// Converts the relative step into an absolute offset; saveScrollTo then clamps it.
		if(getOrientation() == HORIZONTAL){
		    pixels += getScrollX();
		    saveScrollTo(pixels);
		}else{
		    pixels += getScrollY();
		    saveScrollTo(pixels);
		}
	}

	/**
	 * 移动到指定单位
	 * 
	 * @param pixels
	 * 移动单位
	 */
	@SuppressWarnings({"UnusedDeclaration"})
	public void saveScrollTo(int pixels) {
	    // Clamps the offset and jumps there with no animation, unlike smoothScrollTo.
	    pixels = clampToScrollLimits(pixels);
	    if(getOrientation() == HORIZONTAL){
	        scrollTo(pixels, 0);
	    }else{
	        scrollTo(0,pixels);
	    }
	}

	/**
	 * 将滚动位置限制在 0 与最大边界之间
	 * 
	 * @param pos
	 * @return
	 */
	public int clampToScrollLimits(int pos) {
		// get scroll value between min(0) and max(width)
		if(getOrientation() == VERTICAL){
		    // Keeps the position between 0 and the limit from the last onLayout. Before any layout
		    // both limits are 0, so every position clamps to 0.
		    if (pos < 0) {
	            pos = 0;
	        } 
	        else
	        {
	            if (pos > mLimitsY) {
	                pos = mLimitsY;
	            }
	        }
		}else{
		    if (pos < 0) {
	            pos = 0;
	        } 
	        else
	        {
	            if (pos > mLimitsX) {
	                pos = mLimitsX;
	            }
	        }
		}

		return pos;
	}

	/**
	 * <p>
	 * 设置当前容器使用的活动管理器
	 * </p>
	 * 
	 * @param lam
	 * 本地活动管理器
	 */
	public void setActivityManager(LocalActivityManager lam) {
		mLocalActivityManager = lam;
	}

	/**
	 * 改正当前的位置为指定的值
	 * 
	 * @param index
	 * 指定值
	 */
	public void setCurrentIndex(int index) {
		// Changes the index and focus without scrolling. An index equal to the current one or
		// outside 0..childCount-1 is ignored.
		if ((index != mCurrentIndex) && (index >= 0) && (index < getChildCount())) {
			mCurrentIndex = index;
			View target = getChildAt(mCurrentIndex);
			target.requestFocus(FOCUS_FORWARD);
			if (mOnFocusIndexChangeListener != null) {
				mOnFocusIndexChangeListener.OnFocusIndexChange(index, target);
			}
		}
	}

	/**
	 * 设置位置改变时调用的侦听器
	 * 
	 * @param onFocusIndexChangeListener
	 * 待添加的侦听器
	 */
	public void setOnFocusIndexChangeListener(OnFocusIndexChangeListener onFocusIndexChangeListener) {
		mOnFocusIndexChangeListener = onFocusIndexChangeListener;
	}

	/**
	 * <p>
	 * 移动到指定屏幕
	 * </p>
	 * 
	 * @param index
	 * 指定屏幕
	 */
	public void slidingToIndex(int index) {
		// 判断目标进行相应操作
		if ((index != mCurrentIndex) && (index >= 0) && (index < getChildCount())) {
			// 屏幕过渡卷轴
			
			int w = (getOrientation() == VERTICAL) ? getMeasuredHeight() : getMeasuredWidth();
			// The page size falls back to the screen size when the container is not measured yet.
			if (w == 0) {
				w = (getOrientation() == VERTICAL) ? screenHeight : screenWidth;
			}
			// The target offset is the page size along the sliding axis times index, e.g. 480 × 2 = 960.
			smoothScrollTo(w * index);
			// The index, focus and listener are updated at the start of the animation, not when it
			// ends.
			doOnFocusIndexChange(index);
		}
	}

	/**
	 * 移动到指定位置按照一个适当的滚动速度
	 * 
	 * @param pixels
	 * 可移动的最大位置
	 */
	public void smoothScrollTo(int pixels) {
	    // The Scroller runs from the current offset to the clamped target over 400 ms, and
	    // postInvalidate starts computeScroll. Example: scrollX 100 and target 480 give dx 380.
	    int dx = 0;
	    int dy = 0;
	    if(getOrientation() == HORIZONTAL){
	        dx = clampToScrollLimits(pixels) - getScrollX();
	        mScroller.startScroll(getScrollX(), 0, dx, 0, 400);  
	    }else{
	        dy = clampToScrollLimits(pixels) - getScrollY();
	        mScroller.startScroll(0, getScrollY(), 0, dy, 400);  
	    }
		postInvalidate();
	}

 //-----------------------------------------------------------------------------------------------------------
	private void doOnFocusIndexChange(int index) {
		// Unlike setCurrentIndex, the index need not differ, so snapping back to the same page
		// notifies the listener again.
		if ((index >= 0) && (index < getChildCount())) {
			mCurrentIndex = index;
			View target = getChildAt(mCurrentIndex);
			target.requestFocus(FOCUS_FORWARD);

			if (mLocalActivityManager != null) {
				// restart the tagged activity and let its decor view's descendants take focus
				Object tag = target.getTag();
				if(tag instanceof SlidingContentTag){
					SlidingContentTag ctag = (SlidingContentTag) tag;
					// Calls startActivity again with the id and intent stored in the page's tag,
					// then makes its decor view visible and lets its descendants take focus.
					Window W = mLocalActivityManager.startActivity(ctag.id, ctag.intent);
					View container = W != null ? W.getDecorView() : null;
					if (container != null) {
						container.setVisibility(View.VISIBLE);
						container.setFocusableInTouchMode(true);
						ViewGroup g = (ViewGroup) container;
						g.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
					}
				}

			}
			if (mOnFocusIndexChangeListener != null) {
				mOnFocusIndexChangeListener.OnFocusIndexChange(index, target);
			}
		}
	}

	/**
	 * Runs after each layout. It does nothing while the width is 0 or no page has been chosen yet
	 * (index -1).
	 */
	private void reCheckCurrentIndex() {
		int width = getMeasuredWidth();
		 if (width > 0 && mCurrentIndex >= 0) {
			// The scroller's final X is set from the measured width times the current index, once
			// an index has been chosen.
			int curPos = width * mCurrentIndex;
			mScroller.setFinalX(curPos);
			postInvalidate();
		}
	}

	/**
	 * A running snap animation is aborted so it does not fight the finger. The direction is reset
	 * here, and the caller sets it right after.
	 */
	private void startDrag() {
		mIsBeingDragged = true;
		mScrollDirection = 0;

		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

//----------------------------------------------------------------------------------------------------------
	private void stopDrag() {
	    //垂直布局
	    if( getOrientation() == VERTICAL){
	        // Snaps vertically to the nearest page, rounding at half a page. Example: height 800
	        // and scrollY 1250 give page 1 with remainder 450 > 400, so page 2 at 1600.
	        int target = clampToScrollLimits(getScrollY());
	        int width = getMeasuredHeight();
	        int mIndex = target / width;
	        int mPos = target % width;
	        boolean mMove = (mPos > (width/2));
	        mIndex += mMove ? 1 : 0;

	        // Keeps the chosen page within the child count and not below 0.
	        if (mIndex > getChildCount()) {
	            mIndex = getChildCount() - 1;
	        }
	        if (mIndex < 0) {
	            mIndex = 0;
	        }
	        int newPosition = width * mIndex;

	        // The drag flag is cleared before the snap animation and the index change.
	        mIsBeingDragged = false;

	        // just resnap to the current destination
	        smoothScrollTo(newPosition);

	        doOnFocusIndexChange(mIndex);
	    }else{
	        // Example of the forward threshold from page 0: width 480, scrollX 150 and current
	        // page 0 give remainder 150 > 120, so the layout snaps to page 1 at 480.
	        int target = clampToScrollLimits(getScrollX());
	        int width = getMeasuredWidth();
	        int viewPart = (int) (width * 0.25f);
	        int mIndex = target / width;
	        int mPos = target % width;
	        // The forward threshold depends on the current page: a quarter page from page 0, three
	        // quarters from page 1 onward. With width 480, offset 600 and
	        // current page 1, remainder 120 < 360 keeps page 1 at 480.
	        boolean mMove = ((mCurrentIndex == 0 && mPos > viewPart) || (mCurrentIndex >= 1 && mPos > width*3/4));
	        //水平布局
	        mIndex += mMove ? 1 : 0;

	        if (mIndex > getChildCount()) {
	            mIndex = getChildCount() - 1;
	        }
	        if (mIndex < 0) {
	            mIndex = 0;
	        }
	        int newPosition = width * mIndex;

	        mIsBeingDragged = false;

	        // just resnap to the current destination
	        smoothScrollTo(newPosition);

	        doOnFocusIndexChange(mIndex);
	    }
	}

	private void updatePosition(MotionEvent ev) {
		mLastPositionX = ev.getX();
        mLastPositionY = ev.getY();
	}

	/**
	 * Returns the delta along the sliding axis since the last event and re-bases the position, so
	 * successive moves give step deltas rather than totals.
	 */
	private float updatePositionAndComputeDelta(MotionEvent ev) {
	    float dx = 0;
        if(getOrientation() == HORIZONTAL){
            dx = ev.getX() - mLastPositionX;
        }else{
            dx = ev.getY() - mLastPositionY;
        }
		updatePosition(ev);

		return dx;
	}

	//------------------------------------------------------------------------------------------------------------

	/**
	 * 为容器类提供聚焦切换接口
	 */
	public interface OnFocusIndexChangeListener {
	    /**
	     * 当容器控件的焦点变化时调用
	     * @param index
	     * 索引值
	     * @param view
	     * 聚焦的控件
	     */
	    void OnFocusIndexChange(int index, View view);
	}

}
