package com.quararex.tt.newmessage.uipublic;

import android.view.View;

/**
 * Attach to views whose long press should have no effect. Returning true marks the event handled,
 * so neither a context menu nor another long-click reaction follows.
 */
class ConsumeLongClickListener implements View.OnLongClickListener {
    final ExplorerBaseActivity activity;
    ConsumeLongClickListener(ExplorerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // consume the long click so no default action runs
        return true;
    }

}
