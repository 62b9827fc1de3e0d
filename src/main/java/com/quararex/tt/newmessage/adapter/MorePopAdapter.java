/*
 * Fills a chat's popup menu with one of three item sets: seven items by default, three when
 * setChatId was given 10000, and two for 10000 in a TP package build. getCount, getItem and
 * getView each pick the set from showingFriendMode and TPPackageUtil.isTpPackage() at call time,
 * so setChatId must be called before the menu is shown. Some positions are not bound straight from
 * the arrays: the speaker-mode item follows FriendSettings, the pin item follows the stored chat
 * thread, and the block item follows the user type.
 */
package com.quararex.tt.newmessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.tp.TPPackageUtil;

public class MorePopAdapter extends BaseAdapter {
	/**
	 * The full set in order is call, remark, clear, invite, block, speaker mode and pin. getView
	 * finds the block, speaker and pin items by their distance from the end, so this order
	 * matters.
	 */
	int[] iconIds = new int[]{R.drawable.ttmsg_compose_call, R.drawable.ttmsg_compose_remark, R.drawable.clear_compose_msg, R.drawable.ttmsgcom_add_member, R.drawable.ttmsg_compose_black, R.drawable.audio_model_speak_droplst, R.drawable.ttmsg_set_top};
	int[] labelIds = new int[]{R.string.msg_free_call, R.string.ttmsg_modify_remark, R.string.friend_find_clear, R.string.main_bottom_invite, R.string.friend_tool_blackreport, R.string.ttmsg_audio_model_speak, R.string.ttmsg_set_top};
	
	// 会话号为 10000 时
	int[] shortIconIds = new int[]{R.drawable.ttmsg_compose_call, R.drawable.clear_compose_msg, R.drawable.audio_model_speak_droplst};
	int[] shortLabelIds = new int[]{R.string.msg_free_call, R.string.friend_find_clear, R.string.ttmsg_audio_model_speak};
	
	// 会话号为 10000 且为 TP 包时
	int[] groupIconIds = new int[]{R.drawable.clear_compose_msg, R.drawable.audio_model_speak_droplst};
	int[] groupLabelIds = new int[]{R.string.friend_find_clear, R.string.ttmsg_audio_model_speak};
	
	/**
	 * This uses the same positions as iconIds and applies when the chat user is not subscribed,
	 * with disabled icons for call, remark and invite.
	 */
	int[] disabledIconIds = new int[]{R.drawable.ttmsg_compose_call_disable, R.drawable.ttmsg_compose_remark_disable, R.drawable.clear_compose_msg, R.drawable.ttmsgcom_add_member_disable, R.drawable.ttmsg_compose_black, R.drawable.audio_model_speak_droplst, R.drawable.ttmsg_set_top};
	
	private LayoutInflater inflater;
	
	/**
	 * True only when chatId is 10000; it selects the short or group set instead of the full one.
	 */
	private boolean showingFriendMode;
	private long chatId;
	private int blockState;
	private long userId;
	/**
	 * userId and type choose the thread consulted for the pin label, separately from chatId.
	 */
	private int type;
	
	public MorePopAdapter(Context context, long userId, int type) {
		inflater = LayoutInflater.from(context);
		this.userId = userId;
		this.type = type;
	}
	private void bindVoiceItem(TextView text, ImageView image) {
		// 显示扬声器模式
		boolean isVoiceMsgSpeakerOn = FriendSettings.getInstance().isVoiceMsgSpeakerOn();
		// When the speaker setting is on, the item shows the earpiece icon and label; otherwise it
		// shows the speaker ones.
		if (isVoiceMsgSpeakerOn) {
			// 听筒
			image.setImageResource(R.drawable.audio_model_tel_droplst);
			text.setText(R.string.ttmsg_audio_model_tel);
		} else {
			// 扬声器
			image.setImageResource(R.drawable.audio_model_speak_droplst);
			text.setText(R.string.ttmsg_audio_model_speak);
		}
	}
	
	private void bindTopItem(TextView text, ImageView image) {
		image.setImageResource(R.drawable.ttmsg_set_top);
		boolean isTop = false;
		ChatMessageRecord chatMessageRecord = ChatInfoInvoke.getThread(userId, type);
		// A thread with a non-zero version counts as pinned, so the item offers to unpin it. No
		// thread, or version 0, offers to pin.
		if (chatMessageRecord != null && chatMessageRecord.getVersion() != 0) {
			isTop = true;
		}
		if (isTop) {
			text.setText(R.string.ttmsg_set_untop);
		} else {
			text.setText(R.string.ttmsg_set_top);
		}
	}
	
	public void setChatId(long id) {
		chatId = id;
		if (chatId == 10000L) {
			showingFriendMode = true;
		} else {
			showingFriendMode = false;
		}
	}
	
	@Override
	public int getCount() {
		if(showingFriendMode){
			// The build check is evaluated on each call, and getView makes the same test, so the
			// row count and the bound rows agree.
			return TPPackageUtil.isTpPackage() ? groupLabelIds.length : shortLabelIds.length;
		}else{
			return labelIds.length;
		}
	}

	@Override
	public Object getItem(int position) {
		if(showingFriendMode){
			// Returns the label's string resource id, boxed as an Integer.
			return TPPackageUtil.isTpPackage() ? groupLabelIds[position] : shortLabelIds[position];
		}else{
			return labelIds[position];
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so rows are never
		// recycled.
		convertView = inflater.inflate(R.layout.ttmsg_morepop_item, null);
		TextView text = (TextView) convertView.findViewById(R.id.trend_tv);
		ImageView image = (ImageView) convertView.findViewById(R.id.trend_iv);
		if (showingFriendMode) {
			if (TPPackageUtil.isTpPackage()) {
				// The voice item is index 1 in the group set and index 2 in the short set.
				if (position == groupIconIds.length - 1) {// 最后一个为扬声器模式
					bindVoiceItem(text, image);
				} else {
					image.setImageResource(groupIconIds[position]);
					text.setText(groupLabelIds[position]);
				}
			} else {
				if (position == shortIconIds.length - 1) {// 扬声器模式特殊处理
					bindVoiceItem(text, image);
				} else {
					image.setImageResource(shortIconIds[position]);
					text.setText(shortLabelIds[position]);
				}
			}
		} else {
			// Subscription decides whether positions 0 to 4 use the normal icons or the disabled
			// ones.
			boolean isSubscribed = UserInfoInterface.isUserSubscribed(chatId);
			if (isSubscribed) {
				// 倒数第二个为扬声器模式
				if (position == iconIds.length - 2) {
					bindVoiceItem(text, image);
				}
				// 最后一个为置顶
				else if (position == iconIds.length - 1) {
					bindTopItem(text, image);
				} else {
					image.setImageResource(iconIds[position]);
					text.setText(labelIds[position]);
				}
			} else {
				// 倒数第二个为扬声器模式
				if (position == iconIds.length - 2) {
					bindVoiceItem(text, image);
				}
				// 最后一个为置顶
				else if (position == iconIds.length - 1) {
					bindTopItem(text, image);
				} else {
					// 倒数第三个是黑名单
					if (position == iconIds.length - 3) {
						image.setImageResource(disabledIconIds[position]);
						// User type 4 switches the block item to the unblock label; blockState is
						// only updated on this path.
						blockState = UserInfoInterface.getUserType(chatId);
						if (blockState == 4) {
							text.setText(R.string.friend_tool_unblack);
						} else {
							text.setText(R.string.friend_tool_blackreport);
						}
					} 
					else {
						image.setImageResource(disabledIconIds[position]);
						text.setText(labelIds[position]);
					}
				}
			}
		}
		return convertView;
	}
}
