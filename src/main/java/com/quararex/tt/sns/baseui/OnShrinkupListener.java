package com.quararex.tt.sns.baseui;

/**
 * Fired only after a user collapses expanded text, never on layout.
 */
public interface OnShrinkupListener {

	/**
	 * 折叠回调
	 * @param index
	 *            折叠位置
	 * @param source
	 *            请求源
	 */
	void onShrinkup(int index, String source);
}
