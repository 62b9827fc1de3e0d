/*
 * List dialog handler that copies the chosen entry's text to the clipboard and then closes the
 * dialog.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.quararex.tt.util.SystemUtils;

final class ClipboardCopyClickListener implements DialogInterface.OnClickListener
{
    final Context context;
    final CharSequence[] items;

    ClipboardCopyClickListener(Context context, CharSequence[] items)
    {
        super();
        this.context = context;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // which is the tapped index into items, so items must hold the dialog's entries in the
        // same order.
        SystemUtils.copyToClipboard(context, items[which].toString());
        dialog.dismiss();
    }
}
