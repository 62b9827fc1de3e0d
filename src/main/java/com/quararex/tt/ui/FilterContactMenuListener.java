package com.quararex.tt.ui;

import android.view.ContextMenu;
import android.view.View;

import com.quararex.tt.R;

class FilterContactMenuListener
	implements android.view.View.OnCreateContextMenuListener
{

	final BaseContactActivity activity;

	FilterContactMenuListener(BaseContactActivity basecontactactivity)
	{
		activity = basecontactactivity;
	}

	public void onCreateContextMenu(ContextMenu menu, View view, android.view.ContextMenu.ContextMenuInfo menuInfo)
	{
		if(!BaseContactRulerActivity.mShowing)
		{
			android.widget.AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (android.widget.AdapterView.AdapterContextMenuInfo)menuInfo;
			menu.setHeaderTitle(R.string.dialog_longclick_title);
			
			// Same shift by one as the main list, but here every position gets items.
			int pos = activity.getPosition(adaptercontextmenuinfo.position) + 1;
			// Kept so a confirmed delete removes this row from the filter list.
			activity.deletePos = pos;
			if(activity.mfilterAdapter != null)
			{
		          	if(activity.moMenuSelectItem != null)
		          		activity.moMenuSelectItem = null;
		          	activity.moMenuSelectItem = activity.mfilterAdapter.getContact(pos);
		          	activity.addSubMenu(activity.moMenuSelectItem, menu);
			}
		}
	}
}
