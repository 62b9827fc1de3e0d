package com.quararex.tt.adapter;

import android.content.Context;

/**
 * Owner of the rows that ItemViewHolder caches; OpenMenuLongClickListener opens the context menu
 * of its context.
 */
public class PhotoClickListener {

    final Context context;

    public PhotoClickListener(Context context) {
        this.context = context;
    }
}
