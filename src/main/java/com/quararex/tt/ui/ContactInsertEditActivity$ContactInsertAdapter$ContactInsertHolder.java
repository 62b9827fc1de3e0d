package com.quararex.tt.ui;

import android.widget.TextView;

/**
 * Holds a row's three TextViews and is stored as the row view's tag, so recycled rows skip
 * findViewById.
 */
public class ContactInsertEditActivity$ContactInsertAdapter$ContactInsertHolder
{
    TextView mTextView_Name;
    TextView mTextView_Num;
    TextView mTextView_Pos;
    final ContactInsertEditActivity$ContactInsertAdapter adapter;

    public ContactInsertEditActivity$ContactInsertAdapter$ContactInsertHolder(ContactInsertEditActivity$ContactInsertAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
}
