/*
 * Handles a tap on a search result row. Tapping the expanded row collapses it; otherwise a
 * preference decides whether the tapped row expands or is dialed at once. Every case ends with
 * notifyDataSetChanged, so getView redraws the tool strips.
 */
package com.quararex.tt.adapter;

import android.app.Activity;
import android.view.View;

import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.ui.MainCalllogActivity;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.CallDialogs;

class FilterItemClickListener implements android.view.View.OnClickListener {

    FilterItemClickListener(CalllogFilterAdapter adapter, int position,
            ContactInfo3 contact) {
        this.adapter = adapter;
        this.position = position;
        this.contact = contact;
    }

    public void onClick(View view) {
        if (adapter.getSelectedPosition() == position)
            adapter.setSelectedPosition(-1);
        else if (AppPreferences.getInstance().isIncallMakesure()) {
        	((MainCalllogActivity) adapter.context).listviewSetPosition(adapter.selectedPosition,position);
            adapter.selectedPosition = position;
            ((MainCalllogActivity) adapter.context).hideKeyboard();
        } else {
            CallDialogs.dialFromList(((Activity) adapter.context).getParent(),
                    contact.phones, 1);
        }
        adapter.notifyDataSetChanged();
    }

    final CalllogFilterAdapter adapter;
    final int position;
    final ContactInfo3 contact;
}
