/*
 * Date picker dialog that, after the normal update on each date change, calls requestLayout on the
 * picker so it is measured and laid out again.
 */
package com.quararex.tt.baseui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

public class CustomeDatePickDialog extends DatePickerDialog{

	public CustomeDatePickDialog(Context context, int theme,
			OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        view.requestLayout();
	} 

	public CustomeDatePickDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}

}
