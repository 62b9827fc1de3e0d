/*
 * Dialog button handler that only dismisses the dialog, leaving the contact edit activity open and
 * its edits in place.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class ContactsEditDismissListener implements DialogInterface.OnClickListener
{
    final ContactsEditActivity owner;

    ContactsEditDismissListener(ContactsEditActivity activity)
    {
        super();
        owner = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
