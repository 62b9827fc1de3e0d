/*
 * Handles a tap in a dialog that lists one contact's phone numbers. The tapped row is mapped
 * through choices to an entry in provider.phones, and then one of two paths runs. In multi-choice
 * mode that entry's label is dialed directly. Otherwise the index is stored on the provider and a
 * call is placed by the contact's record id. The dialog is dismissed on both paths.
 */
package com.quararex.tt.util;

import android.content.Context;
import android.content.DialogInterface;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.NamedEntry;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
    final boolean multiChoice;
    final ContactInfo3 provider;
    /**
     * Maps dialog row positions to indexes in provider.phones, so it needs one entry for every row
     * the dialog shows.
     */
    final int[] choices;
    final Context context;

    ChoiceClickListener(boolean multiChoice, ContactInfo3 provider, int[] choices, Context context) {
        this.multiChoice = multiChoice;
        this.provider = provider;
        this.choices = choices;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.multiChoice) {
            String label = ((NamedEntry) this.provider.phones.get(this.choices[which]))
                    .label;
            CallDialogs.dialNumber(context, label);
        } else {
            // The selection is stored first because the call placed next is given only the contact
            // id.
            this.provider.setSelectedPhoneIndex((byte) this.choices[which]);
            CallCenter.sendCallByRecordId(context, this.provider.contactId);
        }
        dialog.dismiss();
    }
}
