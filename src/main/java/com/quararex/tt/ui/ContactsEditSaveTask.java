/*
 * Background task that writes the contact edit screen to the contacts store. Removed data rows go
 * first, then phone, mail and note values, then the name, group membership and avatar.
 * saveContactItems returns the contact id that every later step uses, so a new contact gets its
 * name, groups and avatar under that id. m_bIsSaving is cleared only after the last write.
 */
package com.quararex.tt.ui;

import android.os.AsyncTask;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactEditLableView;
import com.quararex.tt.util.ContactSaveHelper;

import java.util.ArrayList;
import java.util.List;

class ContactsEditSaveTask extends AsyncTask
{
    final ContactsEditActivity owner;

    ContactsEditSaveTask(ContactsEditActivity activity)
    {
        super();
        owner = activity;
    }

    /**
     * Group values are not added to allValues; groups are saved through the label view's group
     * helper further down.
     */
    protected Void saveContact(Void[] params)
    {
        ArrayList phoneValues = owner.mMobilePhone.getCurrentViewItemVlaue();
        ArrayList mailValues = owner.mMail.getCurrentViewItemVlaue();
        ArrayList noteValues = owner.mNote.getCurrentViewItemVlaue();
        ArrayList allValues = new ArrayList();
        allValues.addAll(phoneValues);
        allValues.addAll(mailValues);
        allValues.addAll(noteValues);
        // Deletions need an existing contact, so for a new contact (mContactId 0) the deleted-row
        // list is not applied.
        if (owner.mDelContactDateList != null)
        {
            if (ContactsEditActivity.mContactId != 0)
            {
                ContactSaveHelper.deleteContactDates(owner, owner.mDelContactDateList, ContactsEditActivity.mContactId);
            }
        }
        // The id is read before saving, so the branch below picks create for a new contact even if
        // saving changes mContactId.
        int originalContactId = ContactsEditActivity.mContactId;
        int contactId = ContactSaveHelper.saveContactItems(owner, allValues, ContactsEditActivity.mContactId, owner.getAccount(owner.getResources().getString(R.string.only_phone)));
        if (originalContactId == 0)
        {
            ContactSaveHelper.createContactName(owner, contactId, owner.mContactEditName.getText().toString());
        }
        else
        {
            ContactSaveHelper.updateContactName(owner, contactId, owner.mContactEditName.getText().toString());
        }
        // Only the first label view of the group section is consulted, and its helper's changed
        // flag decides whether group membership is rewritten.
        List lableViewList = owner.mGroup.getLableViewList();
        if (lableViewList != null)
        {
            if (lableViewList.get(0) != null)
            {
                ContactEditLableView lableView = (ContactEditLableView)owner.mGroup.getLableViewList().get(0);
                if (lableView != null)
                {
                    if (lableView.mContactGroupUtil != null)
                    {
                        if (lableView.mContactGroupUtil.changed)
                        {
                            // Groups no longer selected are left before newly selected ones are joined.
                            lableView.mContactGroupUtil.removeFromGroups();
                            lableView.mContactGroupUtil.addToGroups(contactId);
                        }
                    }
                }
            }
        }
        // The bitmap is recycled after the avatar update, so it cannot be drawn or saved again
        // afterwards.
        if (owner.newBitmap != null)
        {
            ContactSaveHelper.updateContactAvatar(owner, contactId, owner.newBitmap, owner.isAvaterUpdate);
            owner.newBitmap.recycle();
        }
        ContactsEditActivity.m_bIsSaving = false;
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // AsyncTask hands the execute arguments here; they are cast to Void[] and not used.
        return this.saveContact(((Void[])params));
    }
}
