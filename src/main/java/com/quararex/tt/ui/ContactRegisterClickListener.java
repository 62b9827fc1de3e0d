/*
 * Click listener that passes every tap on its view to the contact activity's registerAction.
 */
package com.quararex.tt.ui;

import android.view.View;

class ContactRegisterClickListener implements View.OnClickListener {

    final BaseContactActivity activity;

    ContactRegisterClickListener(BaseContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.registerAction();
    }

}
