package com.quararex.tt.ui;

import android.view.View;

class ClearInputListener
	implements android.view.View.OnClickListener
{
	final BaseContactActivity activity;

	ClearInputListener(BaseContactActivity basecontactactivity)
	{
		activity = basecontactactivity;
	}

	public void onClick(View view)
	{
		activity.setEditInputNull();
		// Filtering reruns with empty text so the list matches the cleared field.
		activity.textChange("");
	}
}
