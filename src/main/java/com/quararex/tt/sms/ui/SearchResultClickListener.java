package com.quararex.tt.sms.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.dataprovider.ContactInfo2;

/**
 * A contact picked from the keypad search becomes a recipient; the keypad text is cleared and
 * the message list comes back.
 */
class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SelectContactT9 selectContact;

    SearchResultClickListener(SelectContactT9 selectContact) {
        this.selectContact = selectContact;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = selectContact.mfilterAdapter.getItem(position);
        if (!(item instanceof ContactInfo2)) {
            return;
        }
        ContactInfo2 info = (ContactInfo2) item;
        if (!selectContact.mViewGroup.getRecipientsContactInfo().contains(info)) {
            selectContact.mViewGroup.addTextView(info);
        }
        selectContact.mRecipientsEditText.setText("");
        selectContact.setMessageListAdapter();
        selectContact.mParentActivity.resetContacts();
    }
}
