/*
 * Gallery for browsing photos that lets the user pan an enlarged TTPhotoImageView before moving to
 * another item. For each drag, onScroll decides whether the picture or the Gallery moves, using
 * the static view size shared with TTPhotoImageView and the flags verticalScroll and
 * passToGallery. A fling moves the Gallery through a simulated key press, and onTouchEvent feeds
 * the double-tap detector first.
 */
package com.quararex.tt.newmessage.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

/**
 * 图片浏览Gallery
 */
public class TTMsgGallery extends Gallery {
	/** 视图宽度 */
	public static float viewWidth = 0;
	/** 视图高度 */
	public static float viewHeight = 0;

	/** 选中图片 */
	TTPhotoImageView selectedImage;
	/** 偏移量 X方向 */
	float offsetX;
	/** 偏移量 Y方向 */
	float offsetY;
	/** 垂直滚动标志 */
	boolean verticalScroll;
	/** 交给Gallery滚动标志 */
	boolean passToGallery;
	/** 手势识别 */
	private GestureDetector gestureDetector;

	/**
	 * Both constructors set up the gesture detector; only the two-argument constructor sets up the touch listener.
	 */
	public TTMsgGallery(Context context) {
		super(context);
		gestureDetector = new GestureDetector(new PhotoDoubleTapListener(this));
	}

	public TTMsgGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(new PhotoDoubleTapListener(this));
		this.setOnTouchListener(new PhotoZoomTouchListener(this));
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
	}

	/**
	 * 
	 * 函数功能： 取得两次触碰点间的距离
	 * 
	 * @param event
	 *            触碰事件
	 * @return 两触碰点间的距离
	 */
	final float spacing(MotionEvent event) {
		// The event must carry at least two pointers; for example, pointers at (0,0) and (3,4)
		// give 5.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 
	 * 函数功能：判断滚动方向
	 * 
	 * @param e1
	 *            起点位置
	 * @param e2
	 *            终点位置
	 * @return true->右滑 false->左滑
	 */
	private boolean isRightward(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX() ? true : false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 21 and 22 are the platform's D-pad left and right key codes, so a rightward fling shows
		// the previous item and a leftward one the next; the velocities are ignored.
		onKeyDown(isRightward(e1, e2) ? 21 : 22, null);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		View view = this.getSelectedView();
		if (view == null) {
			AppLogger.error("TTMsgGallery", "view is null in onScroll");
			return false;
		}

		if (view instanceof TTPhotoImageView) {
			selectedImage = (TTPhotoImageView) view;
		} else {
			selectedImage = (TTPhotoImageView) view
					.findViewById(R.id.seephoto_item_iv);
		}

		if (selectedImage == null) {
			AppLogger.error("TTMsgGallery", "imageView is null in onScroll");
			return false;
		}
		Rect rect = new Rect();
		float[] values = new float[9];
		Matrix matrix = selectedImage.getImageMatrix();
		matrix.getValues(values);
		// The displayed size uses only the supplement scale from getScale. Index 2 of the values
		// is the X translation, so left, right, top and bottom are the picture's edges in view
		// coordinates.
		float width = selectedImage.getImageWidth() * selectedImage.getScale();
		float height = selectedImage.getImageHeight()
				* selectedImage.getScale();
		float left = values[2];
		float right = values[2] + width;
		float top = values[Matrix.MTRANS_Y];
		float bottom = values[Matrix.MTRANS_Y] + height;

		// A mostly vertical drag pans the picture unless this gesture has already been handed to
		// the Gallery. Setting verticalScroll makes later horizontal scrolls skip the horizontal
		// branch.
		if (Math.abs(distanceY) > Math.abs(distanceX)) {
			if (!passToGallery) {
				verticalScroll = true;
				// The pan is refused if the top edge would drop below one third of the view height
				// or the bottom edge rise above two thirds. Example: viewHeight 900, top 250,
				// distanceY -60 gives 310 > 300, so nothing moves.
				if (top - distanceY > viewHeight * 1.0 / 3.0 || bottom - distanceY < viewHeight * 2.0 / 3.0)
					return false;
				selectedImage.translateBy(0, -distanceY);
			}
		} else {
			if (!verticalScroll) {
				selectedImage.getGlobalVisibleRect(rect);
				// distanceX > 0 is a finger moving left. If the visible rect starts right of the
				// screen's left edge, or the picture's right edge already lies inside the view,
				// the scroll goes to the Gallery with no vertical part instead of panning.
				if (distanceX > 0) {
					if (rect.left > 0 || right < viewWidth) {
						passToGallery = true;
						super.onScroll(e1, e2, distanceX, 0);
						return false;
					}
				} else {
					if (distanceX < 0) {
						if (rect.right < viewWidth || left > 0) {
							passToGallery = true;
							super.onScroll(e1, e2, distanceX, 0);
							return false;
						}
					}
				}
				selectedImage.translateBy(-distanceX, -distanceY);
			}
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first so double taps are caught, but the Gallery's own
		// handling decides the return value.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
