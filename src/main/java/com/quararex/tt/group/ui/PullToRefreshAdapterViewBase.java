package com.quararex.tt.group.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A PullToRefreshBase around an adapter view.
 */
public abstract class PullToRefreshAdapterViewBase extends PullToRefreshBase {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
