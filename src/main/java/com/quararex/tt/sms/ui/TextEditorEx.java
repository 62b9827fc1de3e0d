/*
 * Ties the compose screen's message edit box to its ComposeMessageActivity. init takes the editor
 * from the activity, attaches the activity's editor-action listener and text watcher, and
 * registers this object for click, focus and touch. Any click, touch or gain of focus resets
 * contacts, hides the recipients view and shows the soft keyboard. switchSoftInput uses the
 * InputMethodManager fetched in init, so init must run first.
 */
package com.quararex.tt.sms.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quararex.tt.baseui.MsgInputEditText;

/**
 * 实现对信息文字编辑框的操作
 */
public class TextEditorEx implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {

    private InputMethodManager imm;
    
	private MsgInputEditText mTextEditor;
	
    ComposeMessageActivity mParentAcitivity;
	
    /**
     * Touch, click and focus all call this, so one tap can run it more than once.
     */
    private void clickTextEditor() {
        mParentAcitivity.resetContacts();
        mParentAcitivity.setRecipientsView(false);

        // show soft_input
        mParentAcitivity.showSoftInput();
    }

    void init(ComposeMessageActivity parent) {
        mParentAcitivity = parent;
        
        mTextEditor = mParentAcitivity.mTextEditor;
        mTextEditor.setOnEditorActionListener(mParentAcitivity);
        mTextEditor.addTextChangedListener(mParentAcitivity.mTextEditorWatcher);
        
        imm = (InputMethodManager) mParentAcitivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        mTextEditor.setOnClickListener(this);
        mTextEditor.setOnFocusChangeListener(this);
        mTextEditor.setOnTouchListener(this);
    }

    public void onClick(View view) {
        clickTextEditor();
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            clickTextEditor();
        }
    }

    public boolean onTouch(View view, MotionEvent event){
    	clickTextEditor();
    	// Returns false so the edit text still handles the touch itself, including cursor
    	// placement and its click.
    	return false;
    }
    
    /**
     * 根据打开标志设置输入法的显示
     * @param openSoftInput
     * 打开标志
     */
    void switchSoftInput(boolean openSoftInput) {

    	if (openSoftInput) {
            // Focus is requested first because the input method shows for the view that has focus.
            mTextEditor.requestFocus();
        
            imm.showSoftInput(mTextEditor, 0);
        } else {
            imm.hideSoftInputFromWindow(mTextEditor.getWindowToken(), 0);
        }
    }
}
