/*
 * Linear layout that widens itself to at least a fraction of the screen width when its parent
 * gives an at-most width. Both fractions come from XML attributes, and the one used depends on
 * whether the screen is narrower than it is tall.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.quararex.tt.R;

public class WeightedLinearLayout extends LinearLayout {
	private float mMajorWeight;
	private float mMinorWeight;

	/**
	 * When built from code, both weights stay 0, so the layout is never widened.
	 */
	public WeightedLinearLayout(Context context) {
		super(context);
	}

	public WeightedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { R.attr.majorWeight, R.attr.minorWeight });
		// A missing attribute defaults to 0, which turns widening off for that orientation.
		mMajorWeight = a.getFloat(0, 0.0F);
		mMinorWeight = a.getFloat(1, 0.0F);
		a.recycle();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean land = false;
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		int width = metrics.widthPixels;
		// A screen narrower than it is tall sets land and selects mMinorWeight; otherwise
		// mMajorWeight is used.
		if (width < metrics.heightPixels) {
			land = true;
		}

		int measureWidth = View.MeasureSpec.getMode(widthMeasureSpec);

		float newWeight = land ? mMinorWeight : mMajorWeight;

		boolean remeasure = false;
		// The first pass measures normally, and its size is the baseline that the weight check
		// compares against.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();

		int widthMeasureSpecExact = View.MeasureSpec.makeMeasureSpec(
				measuredWidth, View.MeasureSpec.EXACTLY);
		int heightMeasureSpecExact = View.MeasureSpec.makeMeasureSpec(
				measuredHeight, View.MeasureSpec.EXACTLY);

		// Only an AT_MOST width with a positive weight can widen. On a 1080 px screen with weight
		// 0.5 the minimum is 540, so a measured width of 400 is remeasured at exactly 540, keeping
		// the first pass's height.
		if (measureWidth == View.MeasureSpec.AT_MOST) {
			if ((newWeight > 0.0F) && (measuredWidth < width * newWeight)) {
				widthMeasureSpecExact = View.MeasureSpec.makeMeasureSpec(
						(int) (newWeight * width),
						View.MeasureSpec.EXACTLY);
				remeasure = true;
			}

		}

		// Without widening, the first measurement stands.
		if (remeasure)
			super.onMeasure(widthMeasureSpecExact, heightMeasureSpecExact);
	}
}
