/*
 * Clickable span for a phone number that opens a dialog titled with the number and listing actions
 * from the chat_tel_span array. Picking a row hands its index to PhoneActionListener, and Cancel
 * only closes the dialog.
 */
package com.quararex.tt.chat.notify;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.quararex.tt.R;

public class PhoneSpan extends LinkSpan {
	final private int kindAddContact = 0;
    final private int kindCall = 1;
    final private int kindSms = 2;
    
    public PhoneSpan(String phoneNumber) {
        super(phoneNumber);
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View view) {
        // Same guard as LinkSpan: while ChattingActivity.isPaused is true, the click does nothing.
        if (!isLinkEnabled()) return;
        // choice adapter that shows the phone actions
        final Context inContext = view.getContext();
        // The row order in this array must match the index cases in PhoneActionListener.onClick.
        final PhoneChoiceAdapter choices = new PhoneChoiceAdapter(this, inContext, android.R.layout.select_dialog_item, inContext.getResources().getStringArray(R.array.chat_tel_span));

        // dialog with clickable list of choices
        AlertDialog.Builder dialog = new AlertDialog.Builder(inContext);
        PhoneActionListener listener = new PhoneActionListener(this, inContext);

        // dialog buttons
        dialog.setTitle(linkText);
        dialog.setCancelable(true);
        // The adapter's listener receives the tapped row position as which.
        dialog.setAdapter(choices, listener);
        dialog.setNegativeButton(android.R.string.cancel, new PhoneDismissListener(this));

        // finally show dialog
        dialog.show();
    }

}
