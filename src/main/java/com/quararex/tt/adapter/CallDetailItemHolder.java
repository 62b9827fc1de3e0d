/*
 * Caches one call-detail row's child views so a recycled row is rebound without repeated lookups;
 * it is stored in the row's tag.
 */
package com.quararex.tt.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 呼叫详情额外数据容纳鸟
 */
class CallDetailItemHolder {
    final CallDetailAdapter adapter;

    CallDetailItemHolder(CallDetailAdapter adapter) {
        this.adapter = adapter;
    }

    View wholeView;
    TextView dateView;
    TextView timeView;
    TextView durationView;
    ImageView tongtongIcon;
    ImageView typeIcon;
}
