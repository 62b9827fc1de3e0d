package com.quararex.tt.sms.ui;

import android.os.Handler;

/**
 * The main-thread handler on which the keypad search posts its result updates.
 */
class FilterHandler extends Handler {
    final SelectContactT9 selectContact;

    FilterHandler(SelectContactT9 selectContact) {
        this.selectContact = selectContact;
    }
}
