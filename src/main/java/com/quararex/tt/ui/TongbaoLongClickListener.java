/*
 * Returning true reports each long press as handled, so the view runs no default long-press
 * behaviour.
 */
package com.quararex.tt.ui;

import android.view.View;

/**
 * 长按事件直接消费掉，不做处理
 */
class TongbaoLongClickListener implements View.OnLongClickListener {

	final TongbaoActivity activity;

	TongbaoLongClickListener(TongbaoActivity tongbaoActivity) {
		this.activity = tongbaoActivity;
	}

	@Override
	public boolean onLongClick(View v) {

		return true;
	}
}
