package com.quararex.tt.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.service.SndaTTService;

public class ContactMenuHelper {

    /**
     * Edits the own signature (type 3) in a dialog; OK sends it to the server.
     */
    public static void showEditDialog(Activity activity, final int type, String text) {
        final EditText editText = new EditText(activity);
        editText.setText(text);
        editText.setSelection(editText.getText().length());
        new TTAlertDialog.Builder(activity)
                .setTitle(R.string.friend_title_sign)
                .setView(editText)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 3) {
                            SndaTTService.userDetailsCenter.modifySign(editText.getText().toString());
                        }
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, null)
                .create().show();
    }

    /**
     * Asks with the given message whether to leave; OK finishes the activity.
     */
    public static void showExitConfirm(final Activity activity, int messageId) {
        new TTAlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, null)
                .create().show();
    }
}
