/*
 * Binds a chat row for public-account news. refresh takes an owner id from the message and a node
 * from its summary, fetches the cached news list from NewsInterface, and shows exactly one of
 * three layouts. An absent or empty list gets a load or fail panel. A list of exactly one entry of
 * state 0 gets an avatar and text bubble. Any other list gets a stack of inflated article cards.
 * On the first bind the load panel marks the pair read and favorite and sends a chat event through
 * MpUrlBuilder, and PublicRefreshListener can send the event again and ask the adapter to redraw.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.dataprovider.MessageEntry;
import com.quararex.tt.newmessage.dataprovider.MessageListEntry;
import com.quararex.tt.newmessage.friendlist.MpUrlBuilder;
import com.quararex.tt.newmessage.friendlist.NewsInterface;
import com.quararex.tt.util.TimeFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatPublicHolder extends BaseChatItem{
	RelativeLayout textLayout;
	ImageView avatar;
	TextView contentText;
	
	LinearLayout loadLayout;
	TextView titleText;
	RelativeLayout loadingLayout;
	RelativeLayout failLayout;
	Button refreshButton;
	
	LinearLayout contentLayout;

	ChatPublicHolder(Context context, ViewGroup parent) {
        super(context, parent);
        layoutRes = R.layout.chatting_item_public;
    }
	
	/**
	 * The read and favorite flags gate the request. An unread pair shows the spinner, is flagged
	 * favorite and read, and gets the event sent. On later binds a set favorite flag keeps the
	 * spinner, and a clear one shows the fail panel with a refresh button.
	 */
	private void bindLoadStatus(ChatMessage item, long id, long node){
		textLayout.setVisibility(View.GONE);
		loadLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		
		titleText.setText(item.getContent());
		
		if(!NewsInterface.getInstance().isRead(id, node)){
			loadingLayout.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.GONE);
			
			NewsInterface.getInstance().markFavorite(id, node);
			NewsInterface.getInstance().markRead(id, node);
			MpUrlBuilder.sendChatEvent(listener.peerId, listener.groupChat, id, node);
		}
		else {
			if(NewsInterface.getInstance().isFavorite(id, node)){
				loadingLayout.setVisibility(View.VISIBLE);
				failLayout.setVisibility(View.GONE);
			}
			else {
				loadingLayout.setVisibility(View.GONE);
				failLayout.setVisibility(View.VISIBLE);
				// A new listener is attached on each fail bind, replacing whatever an earlier
				// binding of this recycled row left, so the button always uses the current id and
				// node.
				refreshButton.setOnClickListener(new PublicRefreshListener(this, id, node));
			}
		}
	}
	
	/**
	 * Called only when the list holds exactly one entry of state 0, so index 0 exists; the avatar
	 * comes from the message and the text from that entry's body.
	 */
	private void bindSingleItem(ChatMessage item, MessageListEntry list){
		textLayout.setVisibility(View.VISIBLE);
		loadLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		
		ChatTextFormatter.loadAvatar(listener.avatarLoader, message, avatar);
		
		CharSequence cs = ChatTextFormatter.formatText(((MessageEntry) list.getItems().get(0)).getBody());
		contentText.setText(cs);
	}
	
	/**
	 * Each bind removes the old cards and inflates one fresh card per non-null entry, so the card
	 * count follows the list and null entries leave no gap.
	 */
	private void bindItemList(MessageListEntry list, long id, long node){
		textLayout.setVisibility(View.GONE);
		loadLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);

		contentLayout.removeAllViews();
		
		for(int i=0, count = list.getItems().size(); i<count; i++){
			MessageEntry msgInfo = (MessageEntry) list.getItems().get(i);
			if (msgInfo != null) {
				int layoutid;
				// States 1 to 4 have their own card layouts; any other value, including 0 inside a
				// multi-entry list, uses the unknown layout.
				switch (msgInfo.getState()) {
				case 1:
					layoutid = R.layout.layout_public_type1;
					break;
				case 2:
					layoutid = R.layout.layout_public_type2;
					break;
				case 3:
					layoutid = R.layout.layout_public_type3;
					break;
				case 4:
					layoutid = R.layout.layout_public_type4;
					break;
				default:
					layoutid = R.layout.layout_public_type_unknown;
					break;
				}
				LinearLayout child = (LinearLayout) LayoutInflater.from(
						context).inflate(layoutid, null);

				TextView title = (TextView) child
						.findViewById(R.id.textview_public_title);
				if (msgInfo.getTitle() != null && msgInfo.getTitle().length() > 0) {
					title.setVisibility(View.VISIBLE);
					title.setText(msgInfo.getTitle());
				} else {
					title.setVisibility(View.GONE);
				}

				// Only states 1 to 4 look up, size and load an image; unknown-layout cards skip
				// this block.
				if (msgInfo.getState() == 1 || msgInfo.getState() == 2
						|| msgInfo.getState() == 3 || msgInfo.getState() == 4) {
					ImageView image = (ImageView) child
							.findViewById(R.id.textview_public_image);
					ViewGroup.LayoutParams params = image.getLayoutParams();
					if (msgInfo.getState() == 1 || msgInfo.getState() == 2) {
						// wide banner with a 390:160 aspect ratio
						int w = context.getResources().getDisplayMetrics().widthPixels
								- context.getResources().getDimensionPixelSize(
										R.dimen.public_square_blank);
						// For example, a 1080-pixel-wide screen with a 60-pixel blank gives w =
						// 1020 and h = 1020 * 160 / 390 = 418 after integer division; multiplying
						// first keeps that precision.
						int h = w * 160 / 390;
						params.width = w;
						params.height = h;
					} else if (msgInfo.getState() == 3
							|| msgInfo.getState() == 4) {
						// States 3 and 4 use a square whose side is the configured
						// public_square_size.
						params.width = context.getResources()
								.getDimensionPixelSize(
										R.dimen.public_square_size);
						params.height = params.width;
					}
					if (msgInfo.getExtra() != null && msgInfo.getExtra().length() > 0) {
						image.setVisibility(View.VISIBLE);
						ChatTextFormatter.loadImage(image,
								msgInfo.getExtra());
					} else {
						image.setVisibility(View.GONE);
					}
				}

				// Only state 1 cards fill a time and a summary line.
				if (msgInfo.getState() == 1) {
					TextView time = (TextView) child
							.findViewById(R.id.textview_public_time);
					TextView info = (TextView) child
							.findViewById(R.id.textview_public_info);

					if (msgInfo.getLastTime() != 0) {
						time.setVisibility(View.VISIBLE);
						// The stored time is multiplied by 1000 before formatting, so it is kept
						// in seconds and formatted as milliseconds; a value of 0 hides the time
						// instead.
						time.setText(TimeFormatter.formatDateTime(context,
								msgInfo.getLastTime() * 1000L));
					} else {
						time.setVisibility(View.GONE);
					}

					if (msgInfo.getBody() != null && msgInfo.getBody().length() > 0) {
						info.setVisibility(View.VISIBLE);
						info.setText(msgInfo.getBody());
					} else {
						info.setVisibility(View.GONE);
					}
				}
				
				child.setBackgroundResource(R.drawable.bg_public_item_selector);
				// Each card's listener holds its own entry, so a tap opens the page for that card
				// rather than for the list as a whole.
				child.setOnClickListener(new PublicItemClickListener(this, id, node, msgInfo));
				child.setOnLongClickListener(new PublicItemLongClickListener(this));
				
				contentLayout.addView(child);
			}
		}
	}
	
	@Override
	public void clearView() {
		super.clearView();
		
		textLayout = (RelativeLayout)itemView.findViewById(R.id.layout_public_text);
		avatar = (ImageView)itemView.findViewById(R.id.avatar_icon);
		avatar.setOnClickListener(clickHandler);
		
		contentText = (TextView) itemView.findViewById(R.id.msg_content_text_left);
		contentText.setOnTouchListener(clickHandler);
		contentText.setOnLongClickListener(clickHandler);
		
		loadLayout = (LinearLayout)itemView.findViewById(R.id.layout_public_load);
		titleText = (TextView)itemView.findViewById(R.id.textview_public_title);
		loadingLayout = (RelativeLayout)itemView.findViewById(R.id.layout_public_loading);
		failLayout = (RelativeLayout)itemView.findViewById(R.id.layout_public_fail);
		refreshButton = (Button)itemView.findViewById(R.id.btn_public_refresh);
		
		contentLayout = (LinearLayout)itemView.findViewById(R.id.layout_public_content);
		
		loadLayout.setOnLongClickListener(clickHandler);
	}
	
	@Override
	public void refresh() {		
		super.refresh();
		
		// With no summary there is no node, so the method returns and leaves whatever layout an
		// earlier bind showed.
		if(TextUtils.isEmpty(message.getSummary()))
			return;
		
		long id = message.getOwnerId();
		// node stays 0 when the summary is neither a plain number nor JSON with an id.
		long node = 0;
		// the summary holds either a plain number or a JSON object with an "id" field
		try{
			node = Long.parseLong(message.getSummary());
		}
		catch(NumberFormatException e){
			try {
				JSONObject json = new JSONObject(message.getSummary());
				node = json.getLong("id");
			} catch (JSONException e1) {
				e.printStackTrace();
			}			
		}
		
		// This owner id and node key every NewsInterface call and listener set up below.
		MessageListEntry list = NewsInterface.getInstance().getNewsData(id, node);
		if((list == null) ||
			(list.getItems() == null) || 
			(list.getItems().size() <= 0)){
			bindLoadStatus(message, id, node);
		}
		else {
			// Only a single entry of state 0 counts as plain text; a single entry of any other
			// state still goes through the card list.
			if((list.getItems().size() == 1) &&
				(((MessageEntry) list.getItems().get(0)).getState() == 0)){
				bindSingleItem(message, list);
			}
			else {
				bindItemList(list, id, node);
			}
		}
		
	}
	
}
