package com.quararex.tt.sms.ui;

import android.text.Selection;
import android.view.View;

public class EmotionUI$btnDeleteClickEvent implements View.OnClickListener{

	final EmotionUI emotionUI;
	
	public EmotionUI$btnDeleteClickEvent(EmotionUI emotionUI) {
		this.emotionUI = emotionUI;
	}

	@Override
	public void onClick(View v) {
		int start = emotionUI.mTextEditor.getSelectionStart();
		// At 0 nothing is deleted, and at 1 only the first character is removed.
		if (start == 0) {
			return;
		} else if (start == 1) {
			emotionUI.mTextEditor.getText().delete(0, 1);
		} else {
			// Only reached with start >= 2, as handleSelection requires.
			start = emotionUI.handleSelection(start);
			Selection.setSelection(emotionUI.mTextEditor.getText(),start);
		}
	}
}
