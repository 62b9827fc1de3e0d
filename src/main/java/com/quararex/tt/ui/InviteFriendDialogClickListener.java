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
     * after one pick. The contact was selected under the preselected number, so the selection is
     * taken out under the old index and put back under the picked one.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        outer.friend.mInviteFriendAdapter.selectedItems.remove(contact);
        outer.friend.mInviteFriendAdapter.selectedNumbers.remove(contact.getSelectedPhone().label);
        contact.setSelectedPhoneIndex((byte) i);
        outer.friend.mInviteFriendAdapter.selectedItems.add(contact);
        outer.friend.mInviteFriendAdapter.selectedNumbers.add(contact.getSelectedPhone().label);
        dialogInterface.dismiss();
    }
}
