package com.quararex.tt.friend.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.quararex.tt.friend.MycardActivity;
import com.quararex.tt.friend.YinyuanRegisterActivity;

/**
 * Gives the picked birthday to the screen that opened the picker, with months counted from 1.
 */
class BirthDateListener implements DatePickerDialog.OnDateSetListener {

	final Context context;

	BirthDateListener(Context context) {
		this.context = context;
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if (context instanceof MycardActivity) {
			MycardActivity.profileValues.put(20, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			((MycardActivity) context).showResultToast(20);
		} else if (context instanceof YinyuanRegisterActivity) {
			((YinyuanRegisterActivity) context).setBirthDate(year, monthOfYear + 1, dayOfMonth);
		}
	}
}
