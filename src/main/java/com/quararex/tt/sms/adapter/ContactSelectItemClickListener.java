package com.quararex.tt.sms.adapter;

import android.view.View;

/**
 * A tap on a row checks or unchecks its contact; a contact already among the recipients stays
 * checked.
 */
class ContactSelectItemClickListener implements View.OnClickListener {
    private final ContactSelectMsgAdapter adapter;
    private final ContactSelectMsgAdapter.ContactHolder holder;
    private final int position;

    ContactSelectItemClickListener(ContactSelectMsgAdapter adapter,
            ContactSelectMsgAdapter.ContactHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Object item = adapter.mSelectItemList.get(position);
        if (adapter.mExistingSet != null && adapter.mExistingSet.contains(item)) {
            return;
        }
        if (adapter.mSelectedSet.contains(item)) {
            adapter.mSelectedSet.remove(item);
            holder.mCheckBox_Select.setChecked(false);
        } else {
            adapter.mSelectedSet.add(item);
            holder.mCheckBox_Select.setChecked(true);
        }
    }
}
