/*
 * Attaches click, touch and focus listeners to the recipient widgets of a ComposeMessageActivity,
 * and sends recipient clicks back to that activity's recipients view and keyboard dialog. init
 * must run first, because it copies the editor, edit-text and layout references from the activity.
 * Both initRecipients* methods use those copies, and init also shows the contacts button.
 */
package com.quararex.tt.sms.ui;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quararex.tt.R;

public class RecipientEditorEx {
    static final String TAG = "RecipientEditorEx";
    private RecipientsEditor mRecipientsEditor;
    private EditText mRecipientsEditText;
    private LinearLayout mRecipientsLinearLayout;
    private ImageButton mGetContactsButton;

    ComposeMessageActivity mParentAcitivity;
    
    /**
     * paint Recipients display select
     */
    final void clickRecipients()
    {
        // Switches the activity to the recipients view before showing the keyboard dialog, while
        // clickRecipientsEditText only shows the dialog.
        mParentAcitivity.setRecipientsView(true);
        mParentAcitivity.showSmsKeyboardDialog();
    }
    
    final void clickRecipientsEditText(){
        mParentAcitivity.showSmsKeyboardDialog();
        
    }
    
    

    public void fini(){
        
    }
    
    public void init(ComposeMessageActivity parentActivity){
        mParentAcitivity = parentActivity;
        mRecipientsEditor = mParentAcitivity.mRecipientsEditor;
        mRecipientsEditText = mParentAcitivity.mRecipientsEditText;
        mRecipientsLinearLayout = mParentAcitivity.mRecipientsLinearLayout; 
        mGetContactsButton = (ImageButton) mParentAcitivity.findViewById(R.id.get_contacts_button);
        mGetContactsButton.setVisibility(View.VISIBLE);
        // The activity itself handles the contacts button click.
        mGetContactsButton.setOnClickListener(mParentAcitivity);
    }
    
    public void  initRecipientsEditText(){
        // TYPE_NULL gives the field no input class for the input method.
        mRecipientsEditText.setInputType(InputType.TYPE_NULL);
        mRecipientsEditText.setOnClickListener(new RecipientsEditTextClickListener(this));
        mRecipientsEditText.setOnFocusChangeListener(new RecipientsEditTextFocusListener(this));
    }
    
    public void initRecipientsEditorEX(){
        mRecipientsEditor.setSingleLine();
        mRecipientsEditor.setOnClickListener(new RecipientsEditorClickListener(this));
        mRecipientsEditor.setOnTouchListener(new RecipientsEditorTouchListener(this));
        mRecipientsEditor.setOnFocusChangeListener(new RecipientsEditorFocusListener(this));
        mRecipientsLinearLayout.setOnClickListener(new RecipientsLayoutClickListener(this));
        mRecipientsLinearLayout.setOnTouchListener(new RecipientsLayoutTouchListener(this));
    }
}
