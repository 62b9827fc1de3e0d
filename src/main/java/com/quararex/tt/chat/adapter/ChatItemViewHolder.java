/*
 * Caches references to one conversation row's views so the adapter can rebind the row without
 * looking them up again. owner points back to the adapter that created the holder.
 */
package com.quararex.tt.chat.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChatItemViewHolder
{
	final ChatListAdapter owner;

	ChatItemViewHolder(ChatListAdapter owner)
	{
		super();
		this.owner = owner;
	}

    LinearLayout frameLayout; // 最外面的容器 带背景色
    
    RelativeLayout mainLayout;
    
    ImageView avatar; // 头像
    
    TextView nameView; // nick
    
    TextView dateView; // time

    TextView unameView; // 当前发言人的nick
    
    TextView stateView; // 状态：草稿、发送中或发送失败
    
    TextView contentView; // 回复内容

    TextView unreadView; // 未读消息
    
    TextView rightDeleteView; // "删除"按钮
}
