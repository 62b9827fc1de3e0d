/*
 * Dialog button handler that saves a non-blank typed prefix as the IP number, then places a system
 * call to that prefix followed by the dialog's number.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.util.AppPreferences;

class IpCallInputClickListener implements DialogInterface.OnClickListener {
    final IpCallDialog dialog;
    final EditText input;

    IpCallInputClickListener(IpCallDialog dialog, EditText input) {
        this.dialog = dialog; this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        String number =  input.getText().toString();
        if(number != null && !number.trim().equals(""))
            AppPreferences.getInstance().setIpNumber(number);
        // A blank prefix skips saving but still dials; for example, empty input dials the phone
        // number alone.
        CallUtil.makeSysCall(dialog.m_Context, number + dialog.m_strPhoneNum);  // call
    }
}
