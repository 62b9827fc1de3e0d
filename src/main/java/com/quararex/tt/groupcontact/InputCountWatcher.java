/*
 * Shows how much room is left in the group name field once the text grows past 20 characters, and
 * hides the counter otherwise. The remaining count is 35 minus the current length, so 25
 * characters shows 10.
 */
package com.quararex.tt.groupcontact;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quararex.tt.R;

class InputCountWatcher implements TextWatcher {

	final TextView countView;
	final GroupContactDialogs owner;

	InputCountWatcher(GroupContactDialogs dialog, TextView view) {
		super();
		owner = dialog;
		countView = view;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		Log.d("moonfox", text);
		// At 20 characters or fewer the counter is hidden, so it appears only from the 21st
		// character on.
		if (text.length() > 20)
		{
			int leave = 35 - text.length();
			countView.setText(owner.context.getString(
					R.string.group_new_input_count, Integer.valueOf(leave)));
			countView.setVisibility(View.VISIBLE);
		} else
		{
			countView.setVisibility(View.GONE);
		}
	}

}
