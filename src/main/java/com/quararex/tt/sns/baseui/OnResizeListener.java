/*
 * Receives the new and old width and height from ResizeScrollView.onSizeChanged.
 */
package com.quararex.tt.sns.baseui;

public interface OnResizeListener {
	void onResize(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4);
}
