/*
 * Search field layout that forwards each edit as trimmed text to its Context, which must implement
 * TextChange. It also offers helpers to read and empty the field and to show or hide the keyboard.
 * init must be called after the child views are inflated and before any other use, since it finds
 * the input and the optional close button and registers the text watcher. clear drops those
 * references.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quararex.tt.R;
import com.quararex.tt.ui.TextChange;

public class SearchBar extends LinearLayout implements TextWatcher{
	Context mContext;
	private EditText mSearchInput;
	private ImageButton mImageButton;
	
	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fires after every edit, including setEditInputNull, which reports an empty string.
	 */
	public void afterTextChanged(Editable s) {
	    String seachString = mSearchInput.getText().toString().trim();
	    TextChange reponse = 	(TextChange)mContext;
	    reponse.textChange(seachString);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	public void clear() {
		mContext = null;
		mSearchInput = null;
		mImageButton = null;
	}
	
	public final String getText(){
		// Returns null before init or after clear instead of throwing.
		return mSearchInput != null ? mSearchInput.getText().toString().trim() : null;
	}
	
	public final void hideInputMethod()
	{
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
	}
	
	public final void init(Context context) {
		mContext = context;
		mSearchInput = (EditText)findViewById(R.id.search_input);
		mSearchInput.addTextChangedListener(this);
		
			mImageButton = (ImageButton)findViewById(R.id.btn_search_close);
			if (mImageButton != null) {
				mImageButton.setOnClickListener(new SearchCloseListener(this));
			}

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	public void setEditInputNull(){
		mSearchInput.setText(null);
	}

	public final void showInputMethod()
	{
		mSearchInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggling shows the keyboard when it is hidden but hides it if it is already showing.
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
