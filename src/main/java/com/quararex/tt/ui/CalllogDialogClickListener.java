/*
 * Handles the choice from a three-item dialog about the number in the call log's phone field:
 * index 0 copies it to the clipboard, 1 starts an SMS to it, and 2 edits a contact with it.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.util.MessageSender;
import com.quararex.tt.util.SystemUtils;

class CalllogDialogClickListener implements DialogInterface.OnClickListener {

    final MainCalllogActivity activity;

    CalllogDialogClickListener(MainCalllogActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int selectIndex) {
        // The number is read at tap time, so it matches the field's current text; any other index
        // does nothing.
        String sNumber = activity.m_edittextPhoneNumber.getText().toString();
        switch (selectIndex) {
        case 0:
            SystemUtils.copyToClipboard(activity, sNumber);
            break;
        case 1:
            MessageSender.sendSms(activity, sNumber);
            break;
        case 2:
            ContactUtil.editContactWithPhone(activity, sNumber);
            break;
        }
    }

}
