/*
 * Hosts a side menu and a row of full-width screens in a horizontal LinearLayout, the first child
 * of this FrameLayout, and slides them by scrolling this view with a Scroller. initScroller must
 * run before addScreen, setScreenView or any touch handling: it takes the container, puts the menu
 * view in as screen 1 and sizes the container. On screen 1, dispatchTouchEvent turns a mostly
 * horizontal drag into negative scrollX. onScrollChanged flips mMenuState as thresholds are
 * crossed, and on release stablishMenu animates to closed (scrollX 0) or open (scrollX
 * -mMenuWidth) and reports the state to the activity. forwardScreen, backScreen and scrollToScreen
 * move one screen width per call and track the 1-based mCurrentScreen.
 */
package com.quararex.tt.baseui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.quararex.tt.R;
import com.quararex.tt.ui.MainCallGroupActivity;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollLayout extends FrameLayout {

    /**
     * Duration in milliseconds handed to Scroller.startScroll for every animated move.
     */
    private final int ANIMATE_DURATION = 500;

    static final String tag = "HorizontalScrollLayout";

/**
 * Static, so every instance shares it; each constructor overwrites it from the sliding_bg_width
 * dimension through init.
 */
private static int close_open_Threshold; // 判断超过这个位置就解锁菜单
	private final int MENU_STATE_RELEASE_CLOSE = 1;
	private final int MENU_STATE_RELEASE_OPEN = 2;

	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Written by onScrollChanged on every scroll, animated ones included, and by
	 * openMenu/closeMenu; stablishMenu reads it to choose the resting position.
	 */
	int mMenuState = MENU_STATE_RELEASE_CLOSE;
	private boolean mInTouch = false;

	private float mLastMotionX;
	private int mScreenCount = 1; // 总屏数
	/**
	 * Screens are numbered from 1; screen 1 is the menu view added at container index 0 by
	 * initScroller.
	 */
	private int mCurrentScreen = 1; // 当前屏数
	private List screensNeedToClose = new ArrayList(); // 需要消毁的屏列表
	private int mScrollWidth = -1; // 滚动的宽度，默认等于屏幕宽度*屏数
	private int mScrollHeight = -1; // 滚动的高度，默认等于屏幕高度
    
	private LinearLayout mRootContainer;

	private int mMenuWidth = 0; // 菜单的宽度
	private Activity mActivity;

	public void setMenuWidth(int menuWidth)
	{
		mMenuWidth = menuWidth;
	}

	private int mTouchSlop; // 最小滑动距离
	private int[] mStartPoint = new int[2]; // 记录屏幕触摸点的横纵坐标
	private boolean mDragging = false; // 是否处于拖动中
	private boolean mScrollEnable = true; // 是否可以滚屏

	/**
	 * Euclidean distance truncated to int, e.g. (0,0) to (3,4) gives 5.
	 */
	private int calculateA_to_B(int[] A, int B[]) {
		int distanceX = 0;
		int distanceY = 0;
		int valueA = 0;
		int valueB = 0;
		distanceX = A[0] - B[0];
		distanceY = A[1] - B[1];
		valueA = distanceX * distanceX;
		valueB = distanceY * distanceY;

		return (int) Math.sqrt(valueA + valueB);
	}

	/**
	 * 计算梯度
	 */
	private float calculateGradient(int[] A, int B[]) {
		float ret = 0.0f;

		// Horizontal over vertical movement, so a mostly sideways move has a large magnitude: 30
		// px across and 5 px down gives 6. A purely vertical move gives 0; no movement at all
		// gives NaN, which fails any > comparison.
		ret = (float) (A[0] - B[0]) / (float) (A[1] - B[1]);
		return ret;
	}

	private void completeTouch() {
		// Clears the drag flags, then settles the menu in whichever state onScrollChanged last
		// recorded.
		mDragging = false;
		mInTouch = false;
		stablishMenu();
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();

		// Every screen, the menu view included, is given this pixel width.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		close_open_Threshold = context.getResources().getDimensionPixelSize(R.dimen.sliding_bg_width);
	}

	private boolean isTouchMenuArea(MotionEvent ev) {
		return ev.getX() < mMenuWidth;
	}

	private void setScreenCount(int count) {
		// Container width grows with the count, e.g. 1080 px screens and 3 screens give 3240.
		mScrollWidth = this.screenWidth * count;
		mScrollHeight = this.screenHeight;
		mScreenCount = count;

		// mRootContainer must already be set by initScroller, and its params are FrameLayout
		// params because it is a child of this FrameLayout.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRootContainer.getLayoutParams();
		lp.width = mScrollWidth;
		mRootContainer.setLayoutParams(lp);
	}

	final void stablishMenu() {
		switch (mMenuState) {
		case MENU_STATE_RELEASE_CLOSE:
			// Closed means scrollX 0, e.g. from scrollX -200 the delta is +200.
			smoothScrollBy(-getScrollX());
			((MainCallGroupActivity) mActivity).setOpen(false);
			break;
		case MENU_STATE_RELEASE_OPEN:
			// Open means scrollX -mMenuWidth: from -200 with a 600 px menu the delta is 200 - 600
			// = -400, ending at -600.
			smoothScrollBy(-getScrollX() - mMenuWidth);
			((MainCallGroupActivity) mActivity).setOpen(true);
			break;
		default:
		}
	}

    private final Scroller mScroller;
    /**
     * Field initializers run before the constructor bodies, so this listener already exists when
     * the GestureDetector is built.
     */
    GestureDetector.OnGestureListener mOnGestureListener = new HorizontalFlingListener(this);

    public HorizontalScrollLayout(Context context) {
        super(context);
        mGestureDector = new GestureDetector(mOnGestureListener);

        mScroller = new Scroller(context);

        init(context, null, 0);
    }

    public HorizontalScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDector = new GestureDetector(mOnGestureListener);

        mScroller = new Scroller(context);

        init(context, attrs, defStyle);
    }

    /**
     * 新增一个屏
     */
    public void addScreen(View screen) {
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.FILL_PARENT);
    	screen.setLayoutParams(lp);
        // The container is widened before the screen is added, so the new child has room in the
        // LinearLayout.
        setScreenCount(getScreenCount() + 1);
        mRootContainer.addView(screen);
    }

    /**
     * 返回前一屏
     * 
     * @param destroy
     *            是否需要消毁当前屏
     */
    public void backScreen(boolean destroy) {
        Log.i(tag, "backScreen finish=" + destroy);
        int cur = getCurrentScreen();
            // Going back to screen 1 makes scrollToScreen call stablishMenu rather than slide one
            // screen width.
            scrollToScreen(cur - 1);
            if (destroy) {
                screensNeedToClose.add(cur);
            }
    }

    public void closeMenu() {
        mMenuState = MENU_STATE_RELEASE_CLOSE;
        stablishMenu();
    }

    @Override
    public void computeScroll() {
        // While the Scroller is running, each frame applies its position and schedules another
        // frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return Math.max(0, super.computeVerticalScrollOffset());
    }

    GestureDetector mGestureDector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = true;
        // Short-circuiting means the gesture detector sees events only while the menu is open; if
        // it consumes one, nothing else runs and true is returned.
        if (mMenuState == MENU_STATE_RELEASE_OPEN && mGestureDector.onTouchEvent(ev))
        {
            // 菜单打开时由手势监听消费该事件
        } else if (mCurrentScreen != 1) {
            super.dispatchTouchEvent(ev);
        } else if (!this.mScrollEnable) {
            flag = super.dispatchTouchEvent(ev);
        } else {
            float x = ev.getX();
            int scrollX = this.getScrollX();
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mInTouch = true;
                mLastMotionX = x;
                mStartPoint[0] = (int) ev.getX();
                mStartPoint[1] = (int) ev.getY();
            }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                completeTouch();
            }
                break;
            case MotionEvent.ACTION_MOVE: {
                // Previous x minus current x, plus the current scroll, gives the new scrollX: at
                // scrollX 0, a finger moving from x 100 to 160 gives -60, so the content follows
                // the finger right.
                float deltaX = mLastMotionX - x;
                deltaX += scrollX;
                mLastMotionX = x;
                if (!mDragging) {
                    int currentPoint[] = { (int) ev.getX(), (int) ev.getY() };
                    int distance = calculateA_to_B(mStartPoint, currentPoint);
                    float gradient = calculateGradient(mStartPoint, currentPoint);
                    // A drag starts only after the finger has moved at least the system touch slop
                    // and at more than five times as much horizontally as vertically.
                    if (distance >= mTouchSlop && Math.abs(gradient) > 5) {
                        mDragging = true;
                        // A CANCEL copy goes to the children so they abandon the gesture they were
                        // tracking; the copy is recycled at once.
                        MotionEvent e = MotionEvent.obtain(ev);
                        e.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(e);
                        e.recycle();
                    }
                }

                if (mDragging) {
                    // Only negative scroll positions are applied, so a drag can never push the
                    // content left past its resting position.
                    if (deltaX < 0) {
                        int des = (int) deltaX;
                        scrollTo(des, 0);
                    }
                }
            }
                break;
            }

            // While dragging or with the menu open, the children get the event only when the menu
            // is open and the touch x lies within the menu width; otherwise it is swallowed and
            // true returned.
            if (mDragging || mMenuState == MENU_STATE_RELEASE_OPEN) {
                if (mMenuState == MENU_STATE_RELEASE_OPEN && isTouchMenuArea(ev)) {
                    flag = super.dispatchTouchEvent(ev);
                }
            } else {
                flag = super.dispatchTouchEvent(ev);
            }
        }
        return flag;
    }

    /**
     * 前进一屏
     */
    public void forwardScreen() {
        if (getScreenCount() > getCurrentScreen()) {
            Log.i(tag, "do forwardScreen");
            scrollToScreen(getCurrentScreen() + 1);
        } else {
            Log.i(tag, "not do forwardScreen");
        }
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    public int getMenuWidth() {
        return mMenuWidth;
    }

    public int getScreenCount() {
        return mScreenCount;
    }

    public void initScroller(int menuWidth, View menuMenu, Activity mActivity) {
        setMenuWidth(menuWidth);
        this.mActivity = mActivity;

        try {
            // getChildAt returns null when there is no child; a non-LinearLayout child throws
            // ClassCastException here, which is caught and leaves the field null.
            mRootContainer = (LinearLayout) getChildAt(0);
        } catch (Exception e) {
        }

        if (mRootContainer == null) {
            try {
                throw new Exception(this.getClass().getSimpleName() + " LinearLayout root container is null !");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Clears earlier content, so calling this again restarts with only the menu view.
        mRootContainer.removeAllViewsInLayout();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.FILL_PARENT);
        menuMenu.setLayoutParams(lp);
        mRootContainer.addView(menuMenu);

        // Count 1 covers just the menu view and sizes the container to one screen width.
        setScreenCount(1);
    }

    public boolean isScrollEnable() {
        return mScrollEnable;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // l is the new scrollX. Open is recorded once the content has moved at least the threshold
        // to the right while still moving right: with a 200 px threshold, going from -190 to -210.
        // Close is recorded while moving left anywhere from threshold minus screen width upward:
        // with 200 and 1080, any l of -880 or more.
        final int dx = l - oldl;
        if (l <= 0 && -l >= close_open_Threshold && dx < 0) // 判断从close到open
        {
            if (mMenuState != MENU_STATE_RELEASE_OPEN)
            {
                mMenuState = MENU_STATE_RELEASE_OPEN;
            }

        }
        else if (l >= close_open_Threshold - screenWidth && dx > 0) // 判断从open到close
        {
            if (mMenuState != MENU_STATE_RELEASE_CLOSE)
            {
                mMenuState = MENU_STATE_RELEASE_CLOSE;
            }
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void openMenu() {
        mMenuState = MENU_STATE_RELEASE_OPEN;
        stablishMenu();
    }

    /**
     * 滚到指定屏
     */
    public void scrollToScreen(int screen) {
        Log.i(tag, "scrollToScreen " + screen);
        int offset = -1;
        // Nothing moves when already on that screen or when it is past the count, yet
        // mCurrentScreen is still assigned below in every case.
        if (mCurrentScreen != screen && screen <= mScreenCount) {
            // Screen 1 has no fixed offset; stablishMenu picks 0 or -mMenuWidth from mMenuState.
            if (screen == 1) {
                stablishMenu();
            } else {
                // The offset is a single screen width whatever the gap, so going from screen 2 to
                // 4 moves only one width.
                if (mCurrentScreen < screen) {
                    offset = screenWidth;
                } else {
                    offset = -screenWidth;
                }
                smoothScrollBy(offset);
            }
        }
        mCurrentScreen = screen;
    }

    public void setScreenView(int index, View screen) {
        // index is 1-based, so index 1 replaces the menu view at child 0.
        mRootContainer.removeViewAt(index - 1);
        mRootContainer.addView(screen, index - 1);
    }

    public void setScrollEnable(boolean enable) {
        mScrollEnable = enable;
    }

    public final void smoothScrollBy(int dx) {
        // The animation runs from the current scrollX with y fixed at 0; invalidate leads to
        // computeScroll, which advances it.
        mScroller.startScroll(getScrollX(), 0, dx, 0, ANIMATE_DURATION);
        invalidate();
    }

    public final void smoothScrollTo(int fx) {
        smoothScrollBy(fx - getScrollX());
    }
}
