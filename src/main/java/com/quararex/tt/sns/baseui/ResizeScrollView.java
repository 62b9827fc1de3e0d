/*
 * A ScrollView that passes each size change to an optional OnResizeListener, after the superclass
 * has handled it.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ResizeScrollView extends ScrollView {

	private OnResizeListener resizeListener;

	public ResizeScrollView(Context context) {
		super(context);
	}

	public ResizeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, size changes are handled only by ScrollView.
		if (resizeListener != null) {
			resizeListener.onResize(w, h, oldw, oldh);
		}
	}

	public void setOnResizeListener(OnResizeListener listener) {
		resizeListener = listener;
	}
}
