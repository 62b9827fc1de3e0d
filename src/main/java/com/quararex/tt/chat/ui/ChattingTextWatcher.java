/*
 * Keeps the chat input bar in step with the typed text. Any change hides the more panel and shows
 * either the send button or the more button, depending on whether the text is empty. The activity
 * is flagged once the input grows past three lines.
 */
package com.quararex.tt.chat.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class ChattingTextWatcher implements TextWatcher {
    final ChattingActivity activity;

    ChattingTextWatcher(ChattingActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.morePanel.setVisibility(View.GONE);
        if (TextUtils.isEmpty(s)) {
            this.activity.sendButton.setVisibility(View.GONE);
            this.activity.moreButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.sendButton.setVisibility(View.VISIBLE);
            this.activity.moreButton.setVisibility(View.GONE);
        }
        // multiLine is set here and never cleared here, so message 500 is sent only the first time
        // the line count exceeds 3, when a fourth line appears.
        if (!this.activity.multiLine && this.activity.inputEditText.getLineCount() > 3) {
            this.activity.multiLine = true;
            this.activity.uiHandler.sendEmptyMessage(500);
        }
    }
}
