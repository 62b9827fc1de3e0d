/*
 * Holds the four views of one search result row, found once and stored as the row's tag by
 * SearchResultAdapter.
 */
package com.quararex.tt.chat.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

    ViewHolder(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    final SearchResultAdapter adapter;

    ImageView photo;
    TextView nickname;
    TextView description;
    TextView time;
}
