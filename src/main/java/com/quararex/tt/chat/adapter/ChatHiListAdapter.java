/*
 * Adapts a list of ChatMessageRecord objects to chathilist_item rows for a list view. getView
 * inflates a row only when no recycled view is given and caches its child views in a
 * ChatListViewHolder stored as the tag. It then binds avatar, name and date, state and summary,
 * and click handlers from the record at that position. setItems and setFriendSelector must both be
 * called before the list asks for rows, since getCount, getView and bindAvatar use those fields
 * without a null check.
 */
package com.quararex.tt.chat.adapter;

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
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.util.ListStyles;
import com.quararex.tt.util.TimeFormatter;

import java.util.List;

/**
 * 聊天列表的adapter
 * 
 */
public class ChatHiListAdapter extends BaseAdapter {

	protected FriendPicLoader friendSelector;

	protected Context context;
	protected List items;
	protected LayoutInflater inflater;

	public ChatHiListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	private void bindAvatar(ChatMessageRecord msgRecord,
			ChatListViewHolder holder) {
		// The avatar is keyed by the record's sender id, and the loader is handed the ImageView of
		// the possibly recycled row.
		long userId = msgRecord.getFromId();

		friendSelector.display(holder.avatarView, userId);
	}

	private void bindName(ChatMessageRecord msgRecord,
			ChatListViewHolder holder) {

		String displayName = ChatTextFormatter.getDisplayName(msgRecord.getFromId());
		holder.nameView.setText(displayName);

		holder.dateView
				.setText(TimeFormatter
						.formatDate(context, msgRecord.getSendTime(), false));
	}

	private void bindState(ChatMessageRecord msgRecord,
			ChatListViewHolder holder) {
		short subtype = msgRecord.getSubType();
		String draftContent = msgRecord.getExtra();

		int readState = msgRecord.getReadFlag();

		long unreadCount = msgRecord.getSessionId(); // session_id保存未读数目

		// Unread badge, for example: 7 shows "7", 150 shows "99+", and 0 or less hides the badge
		// with INVISIBLE, which keeps its layout space.
		if (unreadCount > 0) {
			holder.unreadView.setVisibility(View.VISIBLE);
			if (unreadCount > 99) {
				holder.unreadView.setText("99+");
			} else {
				holder.unreadView.setText("" + unreadCount);
			}
		} else {
			holder.unreadView.setVisibility(View.INVISIBLE);
		}

		// Subtype 0 shows neither state nor summary. Subtype 511 shows a draft label and the text
		// from getExtra, or nothing when that text is empty. Any other subtype shows a state label
		// chosen by the read flag, followed by the last message summary.
		if (subtype == 0) {
			holder.stateView.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.GONE);
		} else if (subtype == 511) {
			if (TextUtils.isEmpty(draftContent)) {
				holder.stateView.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.GONE);
			} else {

                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setTextColor(context.getResources().getColor(
                        R.color.text_color_chatstate));
                holder.stateView.setText(R.string.new_msg_state_draft);

                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(ChatTextFormatter
                        .formatSummary(draftContent));
			}
		} else {
			// Read flags 0 to 2 give the sending label in the chat state colour, 3 gives the
			// failure label in opaque red 0xFFFF0000, and any other value hides the label.
			switch (readState) {
			case 0:
			case 1:
			case 2:
				holder.stateView.setVisibility(View.VISIBLE);
				holder.stateView.setTextColor(context.getResources().getColor(
						R.color.text_color_chatstate));
				holder.stateView.setText(R.string.new_msg_state_sending);
				break;
			case 3:
				holder.stateView.setVisibility(View.VISIBLE);
				holder.stateView.setTextColor(0xFFFF0000);
				holder.stateView.setText(R.string.new_msg_state_fail);
				break;
			default:
				holder.stateView.setVisibility(View.GONE);
				break;
			}

			String chatters = ChatTextFormatter.getLastMessageText(msgRecord);
			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentView.setText(ChatTextFormatter.formatSummary(chatters));
		}
	}

	private void bindClick(ChatMessageRecord msgRecord,
			ChatListViewHolder holder) {
		// New listeners are made on every bind so a recycled row acts on the record now at its
		// position, not the one it showed before.
		holder.itemLayout.setOnClickListener(new ChatListClickListener(this,
				msgRecord));
		holder.itemLayout
				.setOnLongClickListener(new ChatListLongClickListener(this));
	}

	/**
	 * Set friend picture selector
	 * 
	 * @param friendSelector
	 */
	public void setFriendSelector(FriendPicLoader friendSelector) {
		this.friendSelector = friendSelector;
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is built only when no recycled view is passed; the lookups are then kept in the
		// holder so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chathilist_item, parent,
					false);

			ChatListViewHolder viewHolder = new ChatListViewHolder(this);
			viewHolder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_main);
			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.avatar_icon);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.textview_name);
			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.textview_date);
			viewHolder.stateView = (TextView) convertView
					.findViewById(R.id.textview_state);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.textview_content);
			viewHolder.unreadView = (TextView) convertView
					.findViewById(R.id.textview_unread);

			convertView.setTag(viewHolder);
		}

		ChatListViewHolder viewHolder = (ChatListViewHolder) convertView.getTag();

		// The size is applied in pixels on every bind, not only on inflate, so recycled rows also
		// get the adjusted dimension.
		viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles
				.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

		// Every item is cast to ChatMessageRecord, so the list may hold only that type.
		ChatMessageRecord msgRecord = (ChatMessageRecord) items.get(position);

		bindAvatar(msgRecord, viewHolder);
		bindName(msgRecord, viewHolder);
		bindState(msgRecord, viewHolder);
		bindClick(msgRecord, viewHolder);

		return convertView;
	}
}
