/*
 * A ListView that lets the user move a row by pressing on its drag handle. On ACTION_DOWN,
 * onInterceptTouchEvent records the touched row, copies the row into a bitmap and shows it in a
 * floating window through startDrag. onTouchEvent then moves that overlay on every MOVE; on UP it
 * removes the overlay and calls dropItem. dropItem moves the row's id inside the
 * GroupManagerAdapter's groupIds list and saves the new 1-based position through
 * GroupContactLoader. fromPosition, toPosition and the offsets are set at touch-down and read by
 * every later step.
 */
package com.quararex.tt.groupcontact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.quararex.tt.R;

public class DragListView extends ListView
{

	private WindowManager windowManager;
	private WindowManager.LayoutParams dragParams;
	private ImageView dragView;
	private int fromPosition;
	private int toPosition;
	/**
	 * Distance from the touch point down to the row's top, so the overlay keeps the finger at the
	 * same spot within the row.
	 */
	private int touchOffset;
	/**
	 * Screen y minus view y at touch-down, used to turn list coordinates into window coordinates
	 * for the overlay.
	 */
	private int rawYOffset;
	/**
	 * Thresholds for auto-scrolling, set at touch-down; the list scrolls while y is above the
	 * upper bound or below the lower bound.
	 */
	private int scrollUpperBound;
	private int scrollLowerBound;
	private int touchSlop;

	public DragListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		this.touchSlop = configuration.getScaledTouchSlop();
	}

	/**
	 * Does nothing when no overlay is shown, so startDrag and both UP and CANCEL can call it
	 * without checking first.
	 */
	public void removeDragView()
	{
		if (this.dragView != null)
		{
			this.windowManager.removeView(this.dragView);
			this.dragView = null;
		}
	}

	public void moveDragView(int y)
	{
		if (this.dragView != null)
		{
			this.dragParams.alpha = 0.8F;
			// Example: a touch at y=120 in a row whose top is 100 gives touchOffset 20. If the
			// list starts at screen y 300, rawYOffset is 300, and the overlay y is 120-20+300=400,
			// which is the row's top on screen.
			this.dragParams.y = (y - this.touchOffset + this.rawYOffset);
			this.windowManager.updateViewLayout(this.dragView, this.dragParams);
		}
		// pointToPosition returns -1 between rows or outside the list. In that case the last valid
		// target is kept.
		int position = pointToPosition(0, y);
		if (position != -1)
		{
			this.toPosition = position;
		}
		// scroll the list while the dragged item is near the top or bottom edge
		int scrollStep = 0;
		if (y < this.scrollUpperBound)
		{
			scrollStep = 8;
		}
		else if (y > this.scrollLowerBound)
		{
			scrollStep = -8;
		}
		if (scrollStep != 0)
		{
			// Puts the target row at its current top plus 8 pixels, which reveals earlier rows, or
			// minus 8, which reveals later rows, once for each MOVE event.
			int childIndex = this.toPosition - getFirstVisiblePosition();
			int top = getChildAt(childIndex).getTop() + scrollStep;
			setSelectionFromTop(this.toPosition, top);
		}
	}

	public void startDrag(Bitmap bitmap, int y)
	{

		removeDragView();

		dragParams = new WindowManager.LayoutParams();

		// With TOP gravity and FLAG_LAYOUT_IN_SCREEN, dragParams.y is measured from the top of the
		// screen, which is why rawYOffset is added.
		dragParams.gravity = Gravity.TOP;
		dragParams.x = 0;
		dragParams.y = y - touchOffset + rawYOffset;
		dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dragParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // Don't need the user to press it
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE // Don't need it to receive touch events
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		dragParams.format = PixelFormat.TRANSLUCENT;
		dragParams.windowAnimations = 0;

		ImageView dragView = new ImageView(getContext());
		dragView.setImageBitmap(bitmap);
		// The window manager is stored here so removeDragView can take the overlay off again
		// later.
		windowManager = (WindowManager) (getContext().getSystemService(Context.WINDOW_SERVICE));
		windowManager.addView(dragView, dragParams);
		this.dragView = dragView;

	}

	public void dropItem(int y)
	{
		int position = pointToPosition(0, y);
		if (position != -1)
		{
			this.toPosition = position;
		}
		// A drop above the first visible row goes to position 0, and a drop below the last visible
		// row goes to the last adapter position.
		if (y < getChildAt(0).getTop())
		{
			this.toPosition = 0;
		}
		else if (y > getChildAt(-1 + getChildCount()).getBottom())
		{
			this.toPosition = (-1 + getAdapter().getCount());
		}
		if ((this.toPosition >= 0) && (this.toPosition < getAdapter().getCount()))
		{
			GroupManagerAdapter adapter = (GroupManagerAdapter) getAdapter();
			adapter.notifyDataSetChanged();
			// The id is removed by value and then inserted at the target index. With [a,b,c,d],
			// moving b to index 3 gives [a,c,d] and then [a,c,d,b].
			Integer item = (Integer) adapter.getItem(this.fromPosition);
			adapter.groupIds.remove(item);
			int target = this.toPosition;
			adapter.groupIds.add(target, item);
			// The saved position is 1-based, one more than the list index.
			GroupContactLoader.savePosition(getContext(), item, toPosition + 1);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		boolean intercepted;
		// Both positions start at the touched row, and -1 means no row was hit.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();
			this.fromPosition = (this.toPosition = pointToPosition(x, y));
			if (this.toPosition == -1)
			{
				intercepted = super.onInterceptTouchEvent(event);
			}
			else
			{
				int firstVisible = getFirstVisiblePosition();
				ViewGroup itemView = (ViewGroup) getChildAt(this.toPosition - firstVisible);
				this.touchOffset = (y - itemView.getTop());
				this.rawYOffset = ((int) (event.getRawY() - y));
				View handleView = itemView.findViewById(R.id.groupChangePosition);
				// dragging starts only when the touch lands on the item's drag handle
				if ((handleView != null) && (x > handleView.getLeft() - 20))
				{
					Log.d("devlog", "come in");
					// Example: with height 900, y=100 and slop 16, the upper bound is
					// min(84,300)=84 and the lower bound is max(116,600)=600. A drag that starts
					// near an edge therefore does not scroll until the finger moves past the slop.
					this.scrollUpperBound = (Math.min(y - this.touchSlop, getHeight() / 3));
					this.scrollLowerBound = (Math.max(y + this.touchSlop, 2 * getHeight() / 3));
					// The drawing cache has to be enabled for getDrawingCache to return the row's
					// image.
					itemView.setDrawingCacheEnabled(true);
					Bitmap bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
					startDrag(bitmap, y);
				}
				// The DOWN event is never intercepted here, so the list's children still receive
				// it.
				intercepted = false;
			}
		}
		else
		{
			intercepted = super.onInterceptTouchEvent(event);
		}
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = true;
		// While an overlay exists and the target is valid, UP and MOVE are consumed here
		// and the list's own touch handling is skipped.
		if ((this.dragView != null) && (this.toPosition != -1))
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_UP:
				int upY = (int) event.getY();
				removeDragView();
				dropItem(upY);
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) event.getY();
				moveDragView(moveY);
				break;
			case MotionEvent.ACTION_CANCEL:
				removeDragView();
				break;
			default:
				break;
			}

		}
		else
		{
			handled = super.onTouchEvent(event);
		}
		return handled;
	}
}
