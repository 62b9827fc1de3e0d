/*
 * TextWatcher for the group rename dialog that shows a remaining-characters counter once the name
 * grows beyond 20 characters and hides it otherwise. Only onTextChanged does any work.
 */
package com.quararex.tt.groupcontact;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.quararex.tt.R;

class NameLengthWatcher implements TextWatcher {
	
	final TextView countView;
	final GroupContactDialogs owner;

	NameLengthWatcher(GroupContactDialogs owner, TextView countView) {
		this.owner = owner;
		this.countView = countView;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String newName = s.toString();
		// The counter appears only above 20 characters and shows 35 minus the length. For example,
		// 25 characters shows 10, and 40 characters shows -5, because nothing here caps the input.
		if (newName.length() > 20) {
			int leftInput = 35
					- newName.length();
			countView.setText(owner.context.getString(R.string.group_new_input_count,
					leftInput));
			countView.setVisibility(View.VISIBLE);
		} else {
			// At 20 characters or fewer, the counter is hidden again, including after deleting
			// text.
			countView.setVisibility(View.GONE);
		}
	}

}
