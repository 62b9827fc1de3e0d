/*
 * Confirm handler that deletes the call logs shown in the call-log detail dialog, either for the
 * current contact or for the dialog's number.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.DataCenter;

class CalllogDetailDeleteClickListener implements DialogInterface.OnClickListener
{
    final CalllogDetailDialog owner;

    CalllogDetailDeleteClickListener(CalllogDetailDialog dialog)
    {
        super();
        owner = dialog;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // A nonzero contactID deletes by contact; otherwise the dialog's number is used, and with
        // no number nothing is deleted.
        if (ContactsDetailsBase.contactID != 0)
        {
            DataCenter.deleteCallLogsByContactId(ContactsDetailsBase.contactID);
        }
        else
        {
            if (CalllogDetailDialog.contactNumber != null )
            {
                DataCenter.deleteCallLogByNumber(1, CalllogDetailDialog.contactNumber);
            }
        }
    }
}
