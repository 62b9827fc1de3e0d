/*
 * Builds the long-press menu for a row of MultiCalllog's call list. The pressed SessionRecord and
 * its contact index are stored on the activity's fields. Items are then added according to whether
 * DataCenter finds a contact for the row's key and how it classifies that key as a friend. No
 * items are added when ownNumber is null or equals the row's key.
 */
package com.quararex.tt.ui;

import android.view.ContextMenu;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.SessionRecord;

class CallLogContextMenuListener
	implements android.view.View.OnCreateContextMenuListener
{

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, android.view.ContextMenu.ContextMenuInfo menuInfo)
	{
		// The cast holds because the menu comes from an AdapterView, whose menu info carries the
		// pressed row's position.
		android.widget.AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (android.widget.AdapterView.AdapterContextMenuInfo)menuInfo;
		calllog.moMenuSelectItem = (SessionRecord)calllog.mCallTTDetailItemList.get(adaptercontextmenuinfo.position);
		// moMenuSelectItem is already set when this test fails, even though no items are then
		// added.
		if (calllog.ownNumber != null && !calllog.ownNumber.equals(calllog.moMenuSelectItem.getKey().toString()))
		{
			menu.setHeaderTitle(R.string.dialog_longclick_title);
			// The fourth argument orders the items, so message (5) sorts above add contact (6)
			// even though add contact is inserted first.
			menu.add(0, 1, 1, R.string.imdroid_menu_call);
			calllog.moMenuSelectItem = (SessionRecord)calllog.mCallTTDetailItemList.get(adaptercontextmenuinfo.position);
			// A contact index of 0 is treated as no saved contact, so only the add-contact item is
			// offered.
			calllog.miMenuSelectItem_ContactID = DataCenter.getContactIndex(Long.valueOf(calllog.moMenuSelectItem.key));
			if (calllog.miMenuSelectItem_ContactID == 0)
				menu.add(0, 4, 6, R.string.imdroid_menu_add_contact);
			else
				switch (DataCenter.getFriendIndexById(Long.valueOf(calllog.moMenuSelectItem.key)))
				{
				// The friend index picks the extra item: 1 adds imdroid_menu_tt_call, 0 and 2 add
				// nothing, and any other value adds add contact.
				default:
					menu.add(0, 4, 6, R.string.imdroid_menu_add_contact);
					break;

				case 1:
					menu.add(0, 2, 2, R.string.imdroid_menu_tt_call);
					break;

				case 0:
				case 2:
					break;
				}
			menu.add(0, 3, 5, R.string.imdroid_menu_send_message);
			menu.add(0, 7, 10, R.string.imdroid_menu_view_calllog);
		}
	}

	final MultiCalllog calllog;

	CallLogContextMenuListener(MultiCalllog multicalllog)
	{
		super();
		calllog = multicalllog;
	}
}
