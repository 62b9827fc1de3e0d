package com.quararex.tt.ui;

import android.widget.Button;

final class GroupItemHolder {
    final ContactGroupListAdapter owner;

    Button button;

    GroupItemHolder(ContactGroupListAdapter adapter) {
        owner = adapter;
    }
}
