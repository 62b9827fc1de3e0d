/*
 * Caches the title TextView of a section header row in MainFriendAdapter. The holder is kept as
 * the header view's tag.
 */
package com.quararex.tt.mainfriend.adapter;

import android.widget.TextView;

class GroupTitleHolder
{

    final MainFriendAdapter adapter;
    TextView title;

    GroupTitleHolder(MainFriendAdapter mainfriendadapter)
    {
        adapter = mainfriendadapter;
    }
}
