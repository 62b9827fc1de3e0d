/*
 * Caches the child views of one friend row so that MainFriendAdapter.getChildView can reuse a
 * recycled row without repeating findViewById. The fields are filled once at inflation and the
 * holder is stored as the view's tag.
 */
package com.quararex.tt.mainfriend.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class FriendViewHolder
{

    final MainFriendAdapter adapter;
    RelativeLayout contentLayout;
    ImageView wifiIcon;
    TextView blackView;
    ImageView avatar;
    View divider;
    TextView deleteView;
    TextView nicknameView;
    RelativeLayout rightPanel;

    FriendViewHolder(MainFriendAdapter mainfriendadapter)
    {
        adapter = mainfriendadapter;
    }
}
