/*
 * Keeps the friend activity's search mode in step with the search box. A non-blank trimmed query
 * enters search mode when needed and updates the results, and a blank one leaves search mode.
 */
package com.quararex.tt.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class FriendSearchWatcher implements TextWatcher {

    final MainFriendActivity activity;

    FriendSearchWatcher(MainFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable ss) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        // The text is read back from the input and trimmed, so whitespace-only input counts as
        // empty. switchSearchState is called only when mSearchModel shows the mode must change.
        activity.mSearchStr = activity.mSearchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(activity.mSearchStr)) {
            if (!activity.mSearchModel) {
                activity.switchSearchState();
            }
            activity.updateSearchText();
        } else if (activity.mSearchModel) {
            activity.switchSearchState();
        }
    }

}
