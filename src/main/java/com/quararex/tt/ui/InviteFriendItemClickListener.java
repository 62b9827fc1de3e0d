/*
 * Toggles a tapped contact in or out of the invite selection held by the InviteFriend adapter. It
 * keeps selectedItems, selectedNumbers and the selected count in step. When the added contact has
 * several phones, a single-choice dialog also opens, and its InviteFriendDialogClickListener later
 * swaps the stored number for the picked one. The adapter is refreshed after every tap that is
 * handled.
 */
package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.NamedEntry;

class InviteFriendItemClickListener implements AdapterView.OnItemClickListener {
    final InviteFriend friend;

    InviteFriendItemClickListener(InviteFriend friend) { this.friend = friend; }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The count is held in a local so the same value can be decremented or incremented and
        // then written back to the adapter.
        int selCount = friend.mInviteFriendAdapter.getSelectedCount();

        // Once 100 are selected, only a click on a row that is already selected is handled.
        if(selCount < 100 || friend.mInviteFriendAdapter.selectedItems.contains(friend.mInviteFriendAdapter.contactList.get(position))) {// 限制选择总数
            // Removal uses the contact's current selected phone label, so the number taken out
            // matches the one stored when it was added.
            if (friend.mInviteFriendAdapter.selectedItems.contains(friend.mInviteFriendAdapter.contactList.get(position))) {
                friend.mInviteFriendAdapter.selectedItems.remove(friend.mInviteFriendAdapter.contactList.get(position));
                friend.mInviteFriendAdapter.selectedNumbers.remove(((ContactInfo3) friend.mInviteFriendAdapter.contactList.get(position)).getSelectedPhone().label);

                friend.mInviteFriendAdapter.setSelectedCount(--selCount);

            } else {
                ContactInfo3 contact = ((ContactInfo3)friend.mInviteFriendAdapter.contactList.get(position));
                int phoneNum = contact.phones.size();
                if(phoneNum > 1) {
                    // 联系人有多于 1 个电话号码,需要选择要邀请的号码
                    CharSequence[] items = new CharSequence[phoneNum];
                    for (int i = 0; i < phoneNum; ++i)
                        items[i] = ((NamedEntry) contact.phones.get(i)).label;

                    // A negative index means no number has been chosen yet. It is set to 0 so the
                    // dialog preselects the first row.
                    byte curSelected = contact.getSelectedPhoneIndex();
                    if (curSelected < 0) {
                        contact.setSelectedPhoneIndex((byte) 0);
                        curSelected = 0;
                    }
                    // show() does not block, so the lines below run at once and select the contact
                    // under the preselected number. A later pick in the dialog replaces that
                    // number.
                    new TTAlertDialog.Builder(friend)
                            .setTitle(R.string.contact_select_number)
                            .setSingleChoiceItems(items, curSelected,
                                    new InviteFriendDialogClickListener(this, contact)).show();

                } else if(phoneNum == 0) {
                    // phoneNum有某些情况为 0
                    contact.setSelectedPhoneIndex((byte)-1);
                }
                else {
                    contact.setSelectedPhoneIndex((byte)0);
                }

                friend.mInviteFriendAdapter.selectedItems.add(friend.mInviteFriendAdapter.contactList.get(position));
                friend.mInviteFriendAdapter.selectedNumbers.add(contact.getSelectedPhone().label);

                friend.mInviteFriendAdapter.setSelectedCount(++selCount);
            }

            friend.mInviteFriendAdapter.notifyDataSetChanged();
        }
    }
}
