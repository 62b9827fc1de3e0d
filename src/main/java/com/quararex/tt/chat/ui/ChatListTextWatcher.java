/*
 * Keeps the chat list's search in step with the search field. A non-empty keyword shows the search
 * results and runs a search, and an empty keyword hides the results again.
 */
package com.quararex.tt.chat.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ChatListTextWatcher implements TextWatcher {
    final ChatListActivity activity;

    ChatListTextWatcher(ChatListActivity activity)
    {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        // Reads the whole field rather than the callback's text, and trims it, so a field holding
        // only spaces counts as empty.
        this.activity.searchKeyword = this.activity.searchEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(this.activity.searchKeyword))
        {
            // toggleSearchResults flips the view, so it is called only when the current state is
            // the wrong one.
            if (!this.activity.searchResultsShown)
                this.activity.toggleSearchResults();
            this.activity.runSearch();
            return;
        }
        if (this.activity.searchResultsShown)
        {
            this.activity.toggleSearchResults();
            return;
        }
    }
}
