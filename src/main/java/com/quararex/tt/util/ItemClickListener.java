/*
 * Handles a tap in a dialog list of named entries. It closes the dialog, reads the label of the
 * tapped entry and dials it through CallDialogs.dialByMode, using the position fixed at
 * construction.
 */
package com.quararex.tt.util;

import android.content.Context;
import android.content.DialogInterface;

import com.quararex.tt.dataprovider.NamedEntry;

import java.util.ArrayList;

final class ItemClickListener implements DialogInterface.OnClickListener {
    final ArrayList items;
    final Context context;
    final int position;

    ItemClickListener(ArrayList items, Context context, int position) {
        this.items = items;
        this.context = context;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which indexes items directly, so the list must match the dialog's rows in the same
        // order.
        String label = ((NamedEntry) this.items.get(which)).label;
        CallDialogs.dialByMode(this.context, label, this.position);
    }
}
