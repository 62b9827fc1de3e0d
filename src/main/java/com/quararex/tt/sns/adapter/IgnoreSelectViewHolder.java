/*
 * Child views of one IgnoreSelectAdapter row, found once in getView and kept as that row's tag.
 */
package com.quararex.tt.sns.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class IgnoreSelectViewHolder {
    LinearLayout layoutBorder;
    ImageView photoView;
    TextView nameView;
    CheckBox checkBox;
}
