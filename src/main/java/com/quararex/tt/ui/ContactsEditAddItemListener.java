/*
 * Adds an empty row to the contact edit section picked in a chooser dialog; getTagType maps the
 * picked index to a section code.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class ContactsEditAddItemListener implements DialogInterface.OnClickListener
{
    final ContactsEditActivity owner;

    ContactsEditAddItemListener(ContactsEditActivity activity)
    {
        super();
        owner = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Codes 1 to 4 select phone, mail, group and note; any other code adds nothing. Each new
        // row starts with empty text.
        switch (owner.getTagType(which))
        {
            case 1:
                owner.mMobilePhone.addItem("", -1);
                break;
            case 2:
                owner.mMail.addItem("", -1);
                break;
            case 3:
                owner.mGroup.addItem("", -1);
                break;
            case 4:
                owner.mNote.addItem("", -1);
                break;
        }
    }
}
