package com.quararex.tt.auth.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The next button of the code screen is enabled only while a code is typed in.
 */
class CodeTextWatcher implements TextWatcher {
    final SmsCodeActivity activity;

    CodeTextWatcher(SmsCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.nextButton.setEnabled(s.toString().trim().length() > 0);
    }
}
