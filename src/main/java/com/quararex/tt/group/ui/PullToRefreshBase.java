package com.quararex.tt.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A layout whose header is pulled out by scrolling the layout itself.
 */
public abstract class PullToRefreshBase extends LinearLayout {

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}
}
