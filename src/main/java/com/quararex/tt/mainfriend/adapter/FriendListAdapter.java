/*
 * Feeds a flat list of ChatMessage friends into a ListView, inflating or recycling each row and
 * binding its avatar, name and remark. It also wires three handlers on each row: delete clicks go
 * to the FriendItemActionListener given at construction, row clicks open a friend card, and long
 * presses open the activity's context menu. setItems and setSelectListener must both be called
 * before the list draws, because getCount and bindView read their values directly.
 */
package com.quararex.tt.mainfriend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.util.ListStyles;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Raw list in which every element must be a ChatMessage, since getView casts each one.
     */
    protected List items;
    protected FriendPicLoader selectListener;
    /**
     * May stay null, in which case delete clicks do nothing.
     */
    FriendItemActionListener actionListener = null;

    public FriendListAdapter(Context context,
                             FriendItemActionListener actionListener) {
        this.context = context;
        this.actionListener = actionListener;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setSelectListener(FriendPicLoader selectListener) {
        this.selectListener = selectListener;

    }

    /**
     * Keeps a reference rather than a copy, so callers need notifyDataSetChanged for the view to
     * refresh.
     */
    public void setItems(List items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendListViewHolder holder;
        View returnView;

        // New rows are inflated and their views are cached in a holder stored as the view's tag;
        // recycled rows get the same holder back from that tag.
        if (convertView == null) { 
            returnView = inflater.inflate(R.layout.layout_public_list_item, parent, false);
            holder = new FriendListViewHolder(this);
            holder.container = (RelativeLayout) returnView.findViewById(R.id.layout_main);
            holder.avatar = (ImageView) returnView.findViewById(R.id.avatar_icon);
            holder.wifiIcon = (ImageView) returnView.findViewById(R.id.imageview_wifi);

            holder.nickname = (TextView) returnView.findViewById(R.id.textview_nickname);
            holder.signature =  (TextView) returnView.findViewById(R.id.textview_signature);

            holder.deleteButton = (TextView) returnView.findViewById(R.id.textview_right_delete);

            returnView.setTag(holder);
        } else {
            holder = (FriendListViewHolder) convertView.getTag();
            returnView = convertView;
        }

        // Sizes are set on every bind, not only on inflate, so recycled rows also pick up the
        // current value from ListStyles.
        holder.nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
        holder.signature.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));        

        // Listeners are recreated on each bind, so a recycled row never acts on the item it showed
        // before.
        ChatMessage item = (ChatMessage) items.get(position);
        bindView(holder, item);
        bindActions(item, holder);

        return returnView;
    }

    private void bindView( FriendListViewHolder holder, ChatMessage item )
    {
        // Requires setSelectListener to have been called; the avatar is loaded by localId.
        selectListener.display(holder.avatar, item.localId);

        // With online state 1, send type 1 picks the wifi icon and any other send type picks the
        // 3g icon. Any other state picks the pic_state_none icon.
        int state = item.getOnlineState();
        byte type = item.getSendType();

            if (state == 1) {
                if (type == 1) {
                    holder.wifiIcon.setImageResource(R.drawable.ic_lst_wifi);
                }
                else {
                    holder.wifiIcon.setImageResource(R.drawable.ic_lst_3g);
                }
            }
            else {
                holder.wifiIcon.setImageResource(R.drawable.pic_state_none);
            }
            holder.wifiIcon.setVisibility(View.GONE);

        // The name comes from ChatTextFormatter by localId, and every row gets the ic_public_cert
        // drawable to the left of the name.
        String nickName = ChatTextFormatter.formatName(item.localId);
      holder.nickname.setText(nickName);

      holder.nickname.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_public_cert, 0, 0,0 );

      // A non-empty remark is shown in the signature view with its own color and background. A
      // null or empty remark hides the view, so a recycled row never shows a stale remark.
      if (!TextUtils.isEmpty(item.remark)) {  
        holder.signature.setText(item.remark);
        holder.signature.setVisibility(View.VISIBLE);
        holder.signature.setTextColor(this.context.getResources().getColor(R.color.main_text_color_sign));
        holder.signature.setBackgroundResource(R.drawable.bg_sign_fri);
    } else {
        holder.signature.setVisibility(View.GONE);      
    }
    }

    /**
     * Delete goes to the action listener, a tap opens the friend card, and a long press may open
     * the context menu.
     */
    private void bindActions(final ChatMessage item, FriendListViewHolder holder) {

    	holder.deleteButton.setOnClickListener(new FriendListDeleteClickListener(this, item));
    	holder.container.setOnClickListener(new FriendAvatarClickListener(this, item));
        holder.container.setOnLongClickListener(new FriendListLongClickListener(this, item));
    }
}
