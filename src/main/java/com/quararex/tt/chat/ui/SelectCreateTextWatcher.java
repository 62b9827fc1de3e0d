/*
 * Watches the contact editor, which holds contact chips (ContactNameSpan) followed by typed text.
 * The text after the chips, trimmed, becomes searchKeyword, and a new keyword turns on search mode
 * and runs searchContacts. Deleting a deletable chip drops its uid from the static selectedUids.
 * When no typed text is left, search mode is turned off again.
 */
package com.quararex.tt.chat.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.tt.chat.ui.view.ContactNameSpan;

class SelectCreateTextWatcher implements TextWatcher {
    final SelectCreateActivity activity;

    SelectCreateTextWatcher(SelectCreateActivity activity)
    {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
        // A count above 0 means characters are about to be removed or replaced; pure insertions
        // are handled in onTextChanged.
        if (count > 0)
        {
            // Finds the chips that overlap the range about to change.
            ContactNameSpan[] spans = this.activity.contactNameEditor.getEditableText().getSpans(start, start + count, ContactNameSpan.class);
            if ((spans != null) && (spans.length > 0))
            {
                for (ContactNameSpan span : spans)
                {
                    // Deleting a contact chip drops that contact from the selection
                    if (span.isDeletable())
                    {
                        // Returns after the first deletable chip, so one change drops at most one
                        // uid, and the keyword is not updated in that case.
                        SelectCreateActivity.selectedUids.remove(Long.valueOf(span.getUid()));
                        if (this.activity.searchMode)
                        {
                            this.activity.searchAdapter.notifyDataSetChanged();
                            return;
                        }
                        this.activity.contactAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
            // Works out the text left after the change, assuming the removed characters are at the
            // end. For example, with chips 6 long and 3 typed characters, removing 1 leaves 8
            // characters, so the keyword is characters 6 to 8 (2 characters).
            int spanLength = this.activity.contactNameEditor.getTotalSpanLength();
            int remainingLength = this.activity.contactNameEditor.length() - count;
            if (remainingLength > spanLength)
            {
                String keyword = this.activity.contactNameEditor.getEditableText().subSequence(spanLength, remainingLength).toString().trim();
                if (keyword.length() > 0)
                {
                    // An unchanged keyword does not start another search.
                    if (!keyword.equals(this.activity.searchKeyword))
                    {
                        this.activity.searchKeyword = keyword;
                        if (!this.activity.searchMode)
                            this.activity.toggleSearchMode();
                        this.activity.searchContacts();
                    }
                }
                else if (this.activity.searchMode)
                {
                    // Removing the last typed character, or leaving only spaces, clears the
                    // keyword and leaves search mode.
                    this.activity.searchKeyword = "";
                    this.activity.toggleSearchMode();
                }
            }
            else if (this.activity.searchMode)
            {
                this.activity.searchKeyword = "";
                this.activity.toggleSearchMode();
            }
        }
    }

    /**
     * Called after the change, so the editor's length already includes the inserted text.
     */
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        if (count > 0)
        {
            int spanLength = this.activity.contactNameEditor.getTotalSpanLength();
            int length = this.activity.contactNameEditor.length();
            if (length > spanLength)
            {
                String keyword = this.activity.contactNameEditor.getEditableText().subSequence(spanLength, length).toString().trim();
                // An empty or unchanged keyword neither starts a search nor leaves search mode;
                // leaving is handled in beforeTextChanged.
                if ((keyword.length() > 0) && (!keyword.equals(this.activity.searchKeyword)))
                {
                    this.activity.searchKeyword = keyword;
                    if (!this.activity.searchMode)
                        this.activity.toggleSearchMode();
                    this.activity.searchContacts();
                }
            }
        }
    }
}
