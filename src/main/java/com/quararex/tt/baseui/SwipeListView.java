package com.quararex.tt.baseui;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A list whose rows slide left under a horizontal drag to show the panel at their right end (the
 * row's last child). A released row opens fully when dragged past half the panel, else closes.
 * Only one row is open at a time.
 */
public class SwipeListView extends ListView {

	private final SwipeScrollHandler scrollHandler = new SwipeScrollHandler(this);
	private final int touchSlop;
	private float downX;
	private float downY;
	private View touchView;
	private View curView;
	private boolean swiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private static int panelWidth(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0) {
			ViewGroup group = (ViewGroup) row;
			return group.getChildAt(group.getChildCount() - 1).getWidth();
		}
		return 0;
	}

	private void scroll(View view, int target) {
		Message msg = scrollHandler.obtainMessage(0, view.getScrollX(), target, view);
		scrollHandler.sendMessage(msg);
	}

	/**
	 * Closes the open row, if any.
	 */
	public void hideCurView() {
		if (curView != null) {
			scroll(curView, 0);
			curView = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			touchView = position == INVALID_POSITION ? null
					: getChildAt(position - getFirstVisiblePosition());
			if (curView != null && curView != touchView) {
				hideCurView();
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && touchView != null) {
			float dx = Math.abs(downX - ev.getX());
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			float dx = downX - ev.getX();
			if (!swiping && touchView != null && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				int start = touchView == curView ? panelWidth(touchView) : 0;
				int x = (int) (start + dx);
				x = Math.max(0, Math.min(x, panelWidth(touchView)));
				touchView.scrollTo(x, 0);
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				int width = panelWidth(touchView);
				if (width > 0 && touchView.getScrollX() > width / 2) {
					scroll(touchView, width);
					curView = touchView;
				} else {
					scroll(touchView, 0);
					if (curView == touchView) {
						curView = null;
					}
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
