package com.quararex.tt.ui;

import android.view.View;

class SearchFocusListener
	implements android.view.View.OnFocusChangeListener
{

	final BaseContactActivity activity;

	SearchFocusListener(BaseContactActivity basecontactactivity)
	{
		activity = basecontactactivity;
	}

	/**
	 * Focus changes are ignored.
	 */
	public void onFocusChange(View view, boolean flag)
	{
	}
}
