/*
 * Dialog button listener for YinyuanSmsModeActivity that only closes the clicked dialog, whichever
 * button was pressed, and never touches the activity it holds.
 */
package com.quararex.tt.friend;

import android.content.DialogInterface;

/**
 * 点击后关闭对话框
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    private final YinyuanSmsModeActivity activity;

    DismissDialogListener(YinyuanSmsModeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
