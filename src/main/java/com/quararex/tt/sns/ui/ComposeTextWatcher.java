/*
 * Passes the compose text length to the activity on every change and opens dialog 6 once the
 * length reaches 10000. A null sequence counts as length 0. For example, 9999 characters only
 * update the count, while 10000 also show the dialog.
 */
package com.quararex.tt.sns.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ComposeTextWatcher implements TextWatcher {
    final ComposeActivity activity;

    ComposeTextWatcher(ComposeActivity context) {
        activity = context;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int len = 0;
        if (s != null) {
            len = s.length();
        }
        activity.setInputLength(len);
        if (len >= 10000) {
            activity.showDialog(6);
        }
    }
}
