/*
 * Handler tied to the contacts activity that handles no message types itself and passes each one
 * to the base Handler.
 */
package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;

class ContactsHandler extends Handler {

    final MainContactsActivity activity;

    ContactsHandler(MainContactsActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

}
