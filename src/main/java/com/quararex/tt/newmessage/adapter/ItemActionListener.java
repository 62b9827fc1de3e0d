/*
 * Callbacks for a cell click and a button click, each given row and column.
 */
package com.quararex.tt.newmessage.adapter;

import android.view.View;

public interface ItemActionListener {
	void onItemClick(View view, int row, int column);
	void onItemButtonClick(View view, int row, int column);
}
