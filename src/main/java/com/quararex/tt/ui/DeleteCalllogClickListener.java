/*
 * Confirms a call log deletion staged on the activity, removing either one record by id or the
 * records for a number, then reloads the list from DataCenter.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.DataCenter;

class DeleteCalllogClickListener implements DialogInterface.OnClickListener {
    final MainCalllogActivity activity;
 
    DeleteCalllogClickListener(MainCalllogActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty deleteNumber selects deletion by deleteCallId; any other value, null included,
        // goes by number and then resets deleteNumber to "", so the next confirm defaults to the
        // id.
        if("".equals(this.activity.deleteNumber)) {
            DataCenter.deleteCallLog(2, this.activity.deleteCallId);
        } else {
            DataCenter.deleteCallLogByNumber(1, this.activity.deleteNumber);
            this.activity.deleteNumber = "";
        }
 
        if(this.activity.mAdapter != null) {
            this.activity.mAdapter.setRecords(DataCenter.getCallLogs());
            this.activity.mAdapter.notifyDataSetChanged();
        }
 
    }
}
