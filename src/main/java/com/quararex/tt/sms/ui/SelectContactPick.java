/*
 * Gathers the selected contacts and compose-screen views from ComposeMessageActivity and starts a
 * SelectContactTask with them. Both start methods call init to copy the parent's selected set,
 * recipients, recipient text field and RecipientsViewGroup into fields before the task is created
 * with this object.
 */
package com.quararex.tt.sms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.quararex.tt.adapter.ContactSelectSet;
import com.quararex.tt.sms.dataprovider.RecipientList;

import java.util.Set;

public class SelectContactPick {

    static final String TAG = "SelectContactPick";
    RecipientList mRecipientList;
    
    ComposeMessageActivity mParentActivity;

    Set selectedSet;

    private EditText mRecipientsEditText;

    public RecipientsViewGroup mViewGroup;

    private Handler mHandler;
    
    void init(Set set, RecipientList recipientlist, ComposeMessageActivity parent)
    {
        selectedSet = set;
        mParentActivity = parent;        
        mRecipientList = recipientlist;
        mRecipientsEditText = mParentActivity.mRecipientsEditText;
        mViewGroup = mParentActivity.mViewGroup;
    }

    void start(ComposeMessageActivity parent, int nType  )
    {
        // Uses the parent's current selected set unchanged.
        init( parent.selectedSet, parent.mConversation.getRecipients(), parent);
        new SelectContactTask( this, nType, this.selectedSet ).execute();
    }
    void start( ComposeMessageActivity parent, int nType, Intent intent )
    {
        // When the intent's "BUNDLE" holds a ContactSelectSet under "CONTACT_SET", its contacts
        // replace the parent's selected set before init reads it; otherwise the parent's current
        // set is used.
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        ContactSelectSet contactset = null;
        if ( bundle != null)
        {
            contactset = (ContactSelectSet)bundle.getSerializable("CONTACT_SET");  
        }
        if( contactset != null )
        {
            parent.setSelectedSet(contactset.getContactSet());
            this.selectedSet = parent.getSelectedSet();
        }

        init( parent.selectedSet, parent.mConversation.getRecipients(), parent);
        new SelectContactTask( this, nType, this.selectedSet ).execute();
        
    }
    void stop()
    {
        
    }
    void fini()
    {
        
    }
}
