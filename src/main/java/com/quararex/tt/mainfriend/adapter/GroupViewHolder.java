/*
 * Caches the avatar, content layout, name and delete views of one group row.
 * GroupListAdapter.getView fills it on inflation and reads it back from the view tag on reuse.
 */
package com.quararex.tt.mainfriend.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class GroupViewHolder
{

    final GroupListAdapter adapter;
    ImageView avatar;
    RelativeLayout contentLayout;
    TextView deleteView;
    TextView nameView;

    GroupViewHolder(GroupListAdapter grouplistadapter)
    {
        adapter = grouplistadapter;
    }
}
