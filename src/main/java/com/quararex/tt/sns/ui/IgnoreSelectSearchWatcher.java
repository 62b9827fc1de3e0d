/*
 * Watches the search box and switches the ignore selection screen into or out of search mode as
 * the trimmed text becomes non-empty or empty.
 */
package com.quararex.tt.sns.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class IgnoreSelectSearchWatcher implements TextWatcher{
    final IgnoreSelectActivity owner;
    IgnoreSelectSearchWatcher(IgnoreSelectActivity activity) {
        this.owner = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text is read from searchEdit and trimmed, so input of only spaces counts as empty and
        // leaves search mode.
        owner.keyword = owner.searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(owner.keyword)) {
            if (!owner.searchMode) {
                owner.toggleSearchMode();
            }
            // A search starts on every change while the text is non-empty, not only when search
            // mode is first entered.
            owner.startSearch();
        } else {
            if (owner.searchMode) {
                owner.toggleSearchMode();
            }
        }
    }

}
