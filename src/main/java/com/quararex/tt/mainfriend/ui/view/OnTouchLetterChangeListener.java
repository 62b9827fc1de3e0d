/*
 * Callback that receives the slide bar's press state, cell index and label whenever they change.
 */
package com.quararex.tt.mainfriend.ui.view;

/**
 * 判断手势滑动
 * 
 *
 */
public interface OnTouchLetterChangeListener {
	public void onLetterChanged(boolean pressed, int position, String letter);
}
