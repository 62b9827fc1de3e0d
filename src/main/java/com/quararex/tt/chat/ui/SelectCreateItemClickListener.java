/*
 * Does the same toggle as SelectCreateChildClickListener, but for the flat search result list. It
 * uses the same exclusion for uid in model 3 and subModel 302, and the same cap of 99 selected
 * uids.
 */
package com.quararex.tt.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.search.engine.UserSearchResult;

class SelectCreateItemClickListener implements AdapterView.OnItemClickListener {
    final SelectCreateActivity activity;

    SelectCreateItemClickListener(SelectCreateActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // In search mode the list position maps straight onto searchResults, with no sections.
        UserSearchResult result = (UserSearchResult)this.activity.searchResults.get(position);
        if ((this.activity.model != 3) || (this.activity.subModel != 302) || (result.userId != this.activity.uid))
        {
            if (SelectCreateActivity.selectedUids.contains(Long.valueOf(result.userId)))
            {
                this.activity.removeSelected(result.userId);
            }
            else
            {
                // Only additions are blocked at 99 entries, so removing a selected user still
                // works when the set is full.
                if (SelectCreateActivity.selectedUids.size() >= 99)
                {
                    new TTAlertDialog.Builder(this.activity).setMessage(this.activity.getString(R.string.group_max_member_count, new Object[]{Integer.valueOf(100)})).setPositiveButton(R.string.btn_ok, null).create().show();
                    return;
                }
                this.activity.addSelected(result.userId);
            }
            // Only the search adapter is redrawn here; the contact adapter is redrawn by other
            // listeners.
            this.activity.searchAdapter.notifyDataSetChanged();
        }
    }
}
