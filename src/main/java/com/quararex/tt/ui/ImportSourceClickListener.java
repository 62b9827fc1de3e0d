/*
 * Dialog list handler that turns the chosen row into a string resource id taken from its adapter
 * and forwards the two import choices to the activity.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

class ImportSourceClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final ArrayAdapter adapter;
 
    ImportSourceClickListener(MainActivity activity, ArrayAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }
 
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing before dispatch closes the dialog even when the id turns out unexpected.
        dialog.dismiss();
        // Adapter items must be Integer resource ids; any other type throws ClassCastException
        // here.
        int resId = ((Integer)this.adapter.getItem(which)).intValue();
        switch (resId) {
            case R.string.import_from_sim: 
            case R.string.import_from_sdcard: 
                this.activity.handleImportRequest(resId);
                break;
            // Any other id is only logged by its resource entry name, and no import starts.
            default:
                AppLogger.error( "MainActivity",
                        "Unexpected resource: " + this.activity.getResources().getResourceEntryName(resId));
                break;
        }
    }
}
