package com.quararex.tt.ui;

import android.content.Intent;
import android.view.View;

import com.quararex.tt.crashlog.EventDispatcher;

class SearchCloseListener
	implements android.view.View.OnClickListener
{

	final BaseContactActivity activity;

	SearchCloseListener(BaseContactActivity basecontactactivity)
	{
		activity = basecontactactivity;
	}

	public void onClick(View view)
	{
		activity.setEditInputNull();
		activity.hideInputMethod();
		Intent intent = new Intent("intent.search.close");
        // Listeners get this fixed event code together with the search-close intent.
        EventDispatcher.getInstance().notifyListeners(1073745926, 0, intent);
	}
}
