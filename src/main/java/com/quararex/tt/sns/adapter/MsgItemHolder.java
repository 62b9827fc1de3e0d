/*
 * Caches the six views of one message row for MsgListAdapter, so that a recycled row is rebound
 * without findViewById.
 */
package com.quararex.tt.sns.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MsgItemHolder {

    ImageView avatar;
    TextView nicknameView;
    TextView msgView;
    TextView timeView;
    TextView originalTextView;
    ImageView originalImage;
    final MsgListAdapter owner;

    MsgItemHolder(MsgListAdapter owner) {
        this.owner = owner;
    }
}
