/*
 * No-argument callback that ButtonCallbackListener invokes when its button is clicked.
 */
package com.quararex.tt.sns.adapter;

public interface OnActionListener {

	public void onAction();
}
