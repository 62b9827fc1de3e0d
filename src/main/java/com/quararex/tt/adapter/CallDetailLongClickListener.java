/*
 * Handles long presses on call-detail rows by returning false, so the press is not consumed.
 */
package com.quararex.tt.adapter;

import android.view.View;

class CallDetailLongClickListener implements View.OnLongClickListener {

    final CallDetailAdapter adapter;

    CallDetailLongClickListener(CallDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

}
