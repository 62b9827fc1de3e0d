/*
 * TabWidget that keeps the selected tab index and draws an overlay drawable (the transparent
 * colour resource) after its children. Each time setCurrentTab or onSizeChanged raises bSelect,
 * the overlay's bounds are worked out again along the bottom edge. On API 7 and below, the
 * constructor uses reflection to replace the parent's private bottom strip drawables.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

import com.quararex.tt.R;

import java.lang.reflect.Field;

public class MainTabWidget extends TabWidget {

	private int miIndex = 0;
	private boolean bSelect = false;
	private Drawable mDrawable;

	Field mBottomLeftStrip;
	Field mBottomRightStrip;

	public MainTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// If a field lookup fails, the exception is printed and the default strips stay.
			if (Build.VERSION.SDK_INT <= 7) {
				// 隐藏上面分割线
				Class<?> c = getClass().getSuperclass();
				mBottomLeftStrip = c.getDeclaredField("mBottomLeftStrip");
				mBottomRightStrip = c.getDeclaredField("mBottomRightStrip");
				if (!mBottomLeftStrip.isAccessible())
					mBottomLeftStrip.setAccessible(true);
				if (!mBottomRightStrip.isAccessible())
					mBottomRightStrip.setAccessible(true);
				mBottomLeftStrip.set(this, getResources().getDrawable(
						R.drawable.pic_state_none));
				mBottomRightStrip.set(this, getResources().getDrawable(
						R.drawable.pic_state_none));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		mDrawable = context.getResources().getDrawable(
				R.color.transparent);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// With no tabs, getChildTabViewAt gives null and nothing is drawn.
		View tabView = getChildTabViewAt(miIndex);
		if (tabView != null) {
			int[] drawableState = tabView.getDrawableState();
			mDrawable.setState(drawableState);

			// Bounds are worked out once per tab change or resize; other frames reuse the last
			// bounds.
			if (bSelect) {
				Rect a = new Rect();
				a.left = tabView.getLeft();
				a.right = tabView.getRight();

				int miTop = getHeight();

				int miLeft = Math.min(0, a.left - mDrawable.getIntrinsicWidth());

				int miBottom = getHeight() - mDrawable.getIntrinsicHeight();
				int miRight = getWidth();

				// The strip spans from the height minus the intrinsic height down to the view
				// height, across the full width, with its left edge never above 0.
				mDrawable.setBounds(miLeft, miBottom, miRight, miTop);

				bSelect = false;

			}

			mDrawable.draw(canvas);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (miIndex >= 0 && miIndex < getChildCount()) {
			if (v != null) {
				super.onFocusChange(v, hasFocus);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		bSelect = true;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void setCurrentTab(int index) {
		// An out-of-range index is ignored, so miIndex only ever holds a valid child index.
		if (index >= 0 && index < getChildCount()) {
			super.setCurrentTab(index);
			miIndex = index;
			bSelect = true;
		}
	}
}
