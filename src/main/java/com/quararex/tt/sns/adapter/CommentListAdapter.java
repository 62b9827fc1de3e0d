/*
 * Supplies rows for a comment list where detail entries come first and replies follow, both in one
 * position space. getView inflates or recycles a row, caches its child views in a
 * CommentViewHolder kept in the view tag, and hands it to bindItem. bindItem fills the row from
 * whatever getItem returns. It attaches click and long-click listeners that post the row position
 * to the shared Handler, and an avatar listener that launches SNSActivity for that user. Each time
 * the last row is bound, the OnEndListener is called.
 */
package com.quararex.tt.sns.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.MsgInputEditText;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.IndexedTask;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.sns.baseui.SnsActivitySpan;
import com.quararex.tt.sns.module.CommentInfo;
import com.quararex.tt.sns.module.WeiboCommentItem;
import com.quararex.tt.sns.module.WeiboEntry;
import com.quararex.tt.sns.photo.DateFormatter;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter{

	/**
	 * Package-visible so UserClickListener can launch activities with it.
	 */
	Context context;
	private LayoutInflater inflater;
	private ArrayList replyItems;
	private FriendPicLoader contactCache;
	/**
	 * Package-visible because ReplyClickListener and ReplyLongClickListener send their messages
	 * through it.
	 */
	Handler handler;
	private ArrayList detailItems;
	private OnEndListener listener;
	
	public CommentListAdapter(Context context, ArrayList replyItems, FriendPicLoader contactCache, Handler handler, ArrayList detailItems){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.replyItems = replyItems;
		this.detailItems = detailItems;
		this.contactCache = contactCache;
		this.handler = handler;
	}
	
	public void setOnEndListener(OnEndListener listener){
		this.listener = listener;
	}
	@Override
	public int getCount() {
		// A null list counts as zero, so for example 1 detail entry and 3 replies give 4 rows.
		return (detailItems == null ? 0 : detailItems.size())+(replyItems == null ? 0 : replyItems.size());
	}

	@Override
	public Object getItem(int position) {
		int detailCount = detailItems == null ? 0 : detailItems.size();
		int replyCount = replyItems == null ? 0 : replyItems.size();
		// With 1 detail entry and 3 replies, position 0 returns the detail entry, position 2
		// returns replyItems.get(1), and position 4 or beyond returns null.
		if(position<detailCount){
			return detailItems.get(position);
		}else if(position<detailCount+replyCount){
			return replyItems.get(position-detailCount);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable when the lists change.
		return position;
	}
	
	private void bindItem(final int position, CommentViewHolder holder, final View v){
		// Zero doubles as a marker: parentUserId 0 means the comment is not a reply, and time 0
		// makes the row show the sending label.
		long contactUserId = 0, parentUserId = 0, time = 0;
		String content = null;
		
		Object obj = getItem(position);
		// Null or unknown item types return before any view is touched, so the row keeps its
		// previous bindings.
		if(obj == null){
			return;
		}else if(obj instanceof CommentInfo){
			CommentInfo comment = (CommentInfo)obj;
			contactUserId = comment.sender;
			parentUserId = comment.parentSender;
			content = comment.content;
			time = comment.ctime;
		}else if(obj instanceof WeiboEntry){
			WeiboEntry comment = (WeiboEntry)obj;
			contactUserId = MessageInterface.getSelfImid();
			content = comment.content;
		}else if(obj instanceof WeiboCommentItem){
			WeiboCommentItem comment = (WeiboCommentItem)obj;
			contactUserId = MessageInterface.getSelfImid();
			parentUserId = comment.parentId;
			content = comment.content;
		}else{
			return;
		}

		// The listeners are rebuilt on every bind because a recycled row may now stand for a
		// different position.
		v.setOnClickListener(new ReplyClickListener(this, position));
		v.setOnLongClickListener(new ReplyLongClickListener(this, position));
		
		contactCache.display(holder.avatar, contactUserId);
		holder.avatar.setOnClickListener(new UserClickListener(this, contactUserId));
		
		// When the cached user info or its display name is missing, a fetch is started, but this
		// bind does not wait for it and uses whatever nickname is available now.
		ChatMessage newUser = UserInfoInterface.getUserInfo(contactUserId);
		if(newUser == null || newUser.displayName == null){
			UserInfoInterface.loadUserInfosWithCallback(new long[] {contactUserId}, new IndexedTask());
		}
		// The nickname text is cleared first because everything below is appended; without this, a
		// recycled row would keep the previous row's names.
		holder.nicknameView.setText(null);
		holder.nicknameView.setHighlightColor(context.getResources().getColor(R.color.lightgray));
		String nickname = UserInfoInterface.getUserNickname(contactUserId);
		// An empty or blank nickname falls back to the numeric id, for example user 1024 shows as
		// "1024".
		if(nickname == null || nickname.trim().equals("")){
			nickname = String.valueOf(contactUserId);
		}
		
		SpannableString spanUserName = new SpannableString(nickname);
		spanUserName.setSpan(new SnsActivitySpan(context, contactUserId, 0),0, nickname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.nicknameView.append(spanUserName);
		
		// For replies, the label becomes "name, reply label, parent name:", and the parent name
		// gets the same fetch-and-fallback handling as the sender.
		if(parentUserId != 0){
			SpannableString spanReply = new SpannableString(context.getResources().getString(R.string.sns_detail_reply));
			spanReply.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sns_text_content)), 0, spanReply.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.nicknameView.append(spanReply);
			
			ChatMessage newUser2 = UserInfoInterface.getUserInfo(parentUserId);
			if(newUser2 == null || newUser2.displayName == null){
				UserInfoInterface.loadUserInfosWithCallback(new long[] {parentUserId}, new IndexedTask());
			}
			String nickname2 = UserInfoInterface.getUserNickname(parentUserId);
			if(nickname2 == null || nickname2.trim().equals("")){
				nickname2 = String.valueOf(parentUserId);
			}
			SpannableString spanUserName2 = new SpannableString(nickname2);
			spanUserName2.setSpan(new SnsActivitySpan(context, parentUserId, 0),0, nickname2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.nicknameView.append(spanUserName2);
		}
		
		SpannableString spanSplit = new SpannableString(":");
		spanSplit.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sns_text_content)), 0, spanSplit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.nicknameView.append(spanSplit);
		
		// LinkMovementMethod lets clickable spans in nicknameView respond to taps.
		holder.nicknameView.setMovementMethod(LinkMovementMethod.getInstance());
		
		holder.contentView.setBackgroundResource(R.drawable.sns_text_bg_selector);
		holder.contentView.setText(MsgInputEditText.formatMessageSmall(content));
	
		// time is in seconds and is scaled to milliseconds for formatting. Because time is a long,
		// time*1000 is computed in long arithmetic.
		if(time == 0){
			holder.timeView.setText(R.string.type_smsmms_sending);
		}else{
			holder.timeView.setText(DateFormatter.formatTime(context, time*1000));
		}
		
		Resources res = context.getResources();
		int margin = res.getDimensionPixelSize(R.dimen.sns_detail_margin);
		// This changes the existing LayoutParams object in place, so the margins set below apply
		// at the row's next layout.
		LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) holder.wholeLayout.getLayoutParams();
		
		// The tip icon appears only on row 0. INVISIBLE rather than GONE keeps its space, so all
		// rows stay aligned.
		if(position==0){
			holder.tipIcon.setVisibility(View.VISIBLE);
		}else{
			holder.tipIcon.setVisibility(View.INVISIBLE);
		}
		
		// Only the last row, for example position 3 of 4, gets a bottom margin and loses its
		// divider. Every other row resets both, because a recycled view may have been the last row
		// before.
		if(position == getCount()-1){
			l.setMargins(0, 0, 0, margin);
			holder.divider.setVisibility(View.GONE);
		}else{
			l.setMargins(0, 0, 0, 0);
			holder.divider.setVisibility(View.VISIBLE);
		}

		// This fires on every bind of the last row, including rebinding during scrolling, so the
		// listener may be called more than once.
		if(position == getCount()-1 && listener != null){
			listener.onEnd();
		}
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		CommentViewHolder vh = null;
		if(v == null){
			// The row is inflated without a parent, so any layout params on its root in the XML
			// are not applied.
			v  = inflater.inflate(R.layout.layout_sns_detail_item, null);
			vh = new CommentViewHolder(this);
			vh.tipIcon = (ImageView) v.findViewById(R.id.imageview_tip);
			vh.avatar = (ImageView)v.findViewById(R.id.imageview_avatar);
			vh.nicknameView = (TextView) v.findViewById(R.id.textview_nickname);
			vh.timeView = (TextView) v.findViewById(R.id.textview_time);
			vh.contentView = (TextView) v.findViewById(R.id.textview_comment);
			vh.wholeLayout = (RelativeLayout) v.findViewById(R.id.layout_whole);
			vh.divider = v.findViewById(R.id.view_divider);
			v.setTag(vh);
		}else{
			vh = (CommentViewHolder)v.getTag();
		}
		
		bindItem(position, vh, v);
		
		return v;
	}
}
