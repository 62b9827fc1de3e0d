/*
 * Dialog button listener for the compose screen whose click handler is empty, so it adds no action
 * of its own.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;

class ComposeCancelListener implements DialogInterface.OnClickListener {
    final ComposeActivity activity;
    
    ComposeCancelListener(ComposeActivity context) {
        activity = context;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
