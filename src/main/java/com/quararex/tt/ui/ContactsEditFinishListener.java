/*
 * Dialog button handler that finishes the contact edit activity; it starts no save itself.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class ContactsEditFinishListener implements DialogInterface.OnClickListener
{
    final ContactsEditActivity owner;

    ContactsEditFinishListener(ContactsEditActivity activity)
    {
        super();
        owner = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        owner.finish();
    }
}
