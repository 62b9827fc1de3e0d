/*
 * Shows forgetTip while the watched field has focus and hides it otherwise. INVISIBLE keeps its
 * layout space, so the form does not shift.
 */
package com.quararex.tt.auth.ui;

import android.view.View;

class LoginFocusChangeListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    LoginFocusChangeListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.forgetTip.setVisibility(View.VISIBLE);
        } else {
            activity.forgetTip.setVisibility(View.INVISIBLE);
        }
    }

}
