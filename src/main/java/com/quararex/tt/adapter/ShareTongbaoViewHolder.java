/*
 * Holds the icon, name and action button of one share row; they are found once when
 * ShareTongbaoAdapter inflates the row and are reused through the row tag.
 */
package com.quararex.tt.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ShareTongbaoViewHolder
{
    final ShareTongbaoAdapter adapter;
    ImageView icon;
    TextView  name;
    Button    action;

    public ShareTongbaoViewHolder(ShareTongbaoAdapter adapter)
    {
        this.adapter = adapter;
    }

}
