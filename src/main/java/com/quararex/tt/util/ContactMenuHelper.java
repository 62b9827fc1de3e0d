package com.quararex.tt.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.service.SndaTTService;

public class ContactMenuHelper {

    /**
     * Calls a contact as CallDialogs.dialContact does, by its id with mode choosing among its
     * numbers; the entry of a number that is no contact (contactId -1, as
     * ContactDataManager.getContactInfo gives it) has no id to call by and is called by its number.
     */
    public static void call(Context context, ContactInfo3 contact, int mode) {
        if (CustomUserList.isUnknownContact(contact.contactId)) {
            CallCenter.sendCallByNumber(context, contact.getSelectedPhone().label);
        } else {
            CallDialogs.dialContact(context, contact, mode);
        }
    }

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
