/*
 * Cursor-backed multi-choice adapter. Each row shows the label column, is checked when the checked
 * column holds 1, and is inflated from the multi-choice layout.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.quararex.tt.R;

class AlertCursorAdapter extends CursorAdapter {
	private final int labelColumnIndex;
	private final int checkedColumnIndex;
	final AlertController.AlertParams params;
	final AlertController.RecycleListView listView;
	
	AlertCursorAdapter(AlertController.AlertParams alertparam, Context context, Cursor cursor,
			boolean autoRequery, AlertController.RecycleListView listView) {
		super(context, cursor, autoRequery);
		this.params = alertparam;
		this.listView = listView;
		// Both column indexes are looked up once here. getColumnIndexOrThrow throws
		// IllegalArgumentException when either named column is missing, so construction fails
		// before any row is bound.
		Cursor c = getCursor();
		this.labelColumnIndex = c.getColumnIndexOrThrow(alertparam.mLabelColumn);
		this.checkedColumnIndex = c.getColumnIndexOrThrow(alertparam.mIsCheckedColumn);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		CheckedTextView text = (CheckedTextView) view.findViewById(R.id.text1);
		text.setText(cursor.getString(labelColumnIndex));
		// Any value other than 1, including 0 or 2, leaves the row unchecked.
		listView.setItemChecked(cursor.getPosition(), cursor.getInt(checkedColumnIndex) == 1);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing false attaches nothing to parent; the list adds the row itself.
		return params.mInflater.inflate(R.layout.select_dialog_multichoice, parent, false);
	}
}
