package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.ContactInfo3;

class InviteFriendDialogClickListener implements DialogInterface.OnClickListener {
    final InviteFriendItemClickListener outer;
    final ContactInfo3 contact;

    InviteFriendDialogClickListener(InviteFriendItemClickListener outer, ContactInfo3 contact) {
        this.outer = outer; this.contact = contact;
    }

    /**
     * Stores the picked row as the phone index. A byte holds rows 0 to 127. The dialog closes
     * after one pick.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        contact.setSelectedPhoneIndex((byte) i);
        dialogInterface.dismiss();
    }
}
