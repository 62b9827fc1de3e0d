/*
 * Keeps SettingNameActivity's name field within a weight of 40: each character that
 * DataUtil.isChineseChar accepts counts as 2 and any other as 1, and the text is cut at the first
 * point where the running total reaches or passes 40.
 */
package com.quararex.tt.group.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.tt.dataprovider.DataUtil;

/**
 * 截取名称大小，最大40个字节
 * 
 * 
 */
class NameLengthWatcher implements TextWatcher {

	final SettingNameActivity activity;

	NameLengthWatcher(SettingNameActivity context) {
		activity = context;
	}

	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int nameLen = 40;
		Editable mEditable = activity.nameEditText.getText();

		int len = 0;
		for (int i = 0; i < mEditable.length(); i++) {
			char c = mEditable.charAt(i);
			if (DataUtil.isChineseChar(c)) { // 中文算两个字节
				len += 2;
			} else {
				len += 1;
			}

			// Example: 39 Latin letters followed by a Chinese character reach 41 at that
			// character, so it is deleted as well; at exactly 40, only the characters after the
			// current one are removed.
			if (len == nameLen) {
				mEditable.delete(i + 1, mEditable.length());
				break;
			} else if (len > nameLen) {
				mEditable.delete(i, mEditable.length());
				break;
			}
		}
	}
}
