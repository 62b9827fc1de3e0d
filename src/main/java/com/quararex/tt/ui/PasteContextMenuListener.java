/*
 * Context menu for the call log input that replaces whatever the menu holds with a single paste
 * item, with id 51 in group 0.
 */
package com.quararex.tt.ui;

import android.view.ContextMenu;
import android.view.View;

import com.quararex.tt.R;

class PasteContextMenuListener implements View.OnCreateContextMenuListener {

    final MainCalllogActivity activity;

    PasteContextMenuListener(MainCalllogActivity activity) {
        this.activity = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        menu.clear();
        menu.add(0, 51, 0, R.string.main_menu_paste);
    }

}
