/*
 * Builds timeline rows. Positions below sendingItems.size() are local posts still being sent, and
 * later positions are feed items offset by that count. getView inflates or recycles a row with a
 * TimelineViewHolder, sets its top divider margin and dispatches to bindSendingItem or
 * bindFeedItem. Both binders fill the shared ViewStubs through SnsViewUtil according to post type,
 * and each branch hides the stubs the other branches use, because a recycled row may have shown
 * another type. Each bind of the last feed item notifies the load-more listener.
 */
package com.quararex.tt.sns.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.IndexedTask;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.sns.baseui.CollapsibleTextView;
import com.quararex.tt.sns.baseui.OnShrinkupListener;
import com.quararex.tt.sns.baseui.SnsItemCallback;
import com.quararex.tt.sns.baseui.SnsViewUtil;
import com.quararex.tt.sns.module.SnsPost;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.photo.DateFormatter;
import com.quararex.tt.sns.photo.PhotoLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class SnsTimelineAdapter extends BaseAdapter {

	private String tag = "SNSItemAdapter";
	Context context;
	private LayoutInflater inflater;
	private ArrayList sendingItems;
	private ArrayList feedItems;

	private FriendPicLoader contactCache;
	private PhotoLoader dataManager;
	private ContactPortraitLoader portraitLoader;
	/**
	 * Package-visible so FeedItemClickListener and FeedOpenListener can pass it to
	 * SNSActivity.launchIfDifferent.
	 */
	long currentUserId;
	/**
	 * The caller owns this map. It is handed to SnsViewUtil.bindDescription together with a
	 * position and an id.
	 */
	private HashMap expandStates;
	private OnLastItemShownListener2 loadMoreListener;
	private SnsItemCallback itemCallback;
	private OnShrinkupListener cellListener;
	private Handler handler;

	public SnsTimelineAdapter(Context c, ArrayList fItems, ArrayList sItems,
			FriendPicLoader cCache, PhotoLoader photoLoader,
			ContactPortraitLoader portraitLoader, long userId,
			HashMap expandsMap, Handler handler) {
		super();
		context = c;
		this.handler = handler;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sendingItems = sItems;
		feedItems = fItems;
		contactCache = cCache;
		dataManager = photoLoader;
		this.portraitLoader = portraitLoader;
		currentUserId = userId;
		expandStates = expandsMap;
	}

	public void setOnLastItemShownListener(OnLastItemShownListener2 listener) {
		loadMoreListener = listener;
	}

	public void setItemCallback(SnsItemCallback callback) {
		itemCallback = callback;
	}

	public void setCellListener(OnShrinkupListener cellListener) {
		this.cellListener = cellListener;
	}

	@Override
	public int getCount() {
		return (feedItems == null ? 0 : feedItems.size())
				+ (sendingItems == null ? 0 : sendingItems.size());
	}

	@Override
	public Object getItem(int position) {
		// Like getItemId, this returns the position rather than the post.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void bindSendingItem(final int position, View v,
			TimelineViewHolder holder) {
		// Sending rows come first, so position indexes sendingItems directly.
		SnsPost sending = (SnsPost) sendingItems.get(position);
		// State 3 shows the success label, and any other state shows the sending label.
		if (sending.state == 3) {
			holder.time.setText(R.string.sns_compose_send_succ);
		} else {
			holder.time.setText(R.string.sns_compose_sending);
		}
		// A sending post always belongs to the local user, so the avatar uses getSelfImid and the
		// nickname uses the account's remark.
		contactCache.display(holder.avatar, MessageInterface.getSelfImid());
		holder.avatar.setOnClickListener(new FeedOpenListener(this));
		ContactProfile contact = MessageInterface.getAccount();
		holder.nickname.setText(contact.remark);
		SnsViewUtil.resetFeedbackButtons(holder.feedbackStub, v);
		// Types 3 and 4 hide both photo stubs and signView and use the forward stubs. Any other
		// type hides the forward stubs and uses the photo grid and description instead.
		if (sending.type == 3) {
			holder.photoStub.setVisibility(View.GONE);
			holder.multiPhotoStub.setVisibility(View.GONE);
			holder.signView.setVisibility(View.GONE);
			SnsViewUtil.bindFeedPhoto(context, holder.forwardStub, v, sending,
					dataManager, portraitLoader);
			SnsViewUtil.bindSignature(holder.forwardCommentStub, v, sending.shareInfo);
		} else if (sending.type == 4) {
			holder.photoStub.setVisibility(View.GONE);
			holder.multiPhotoStub.setVisibility(View.GONE);
			holder.signView.setVisibility(View.GONE);
			String localpath = SnsViewUtil.getImageUrl(sending.rows, 0);
			SnsViewUtil.bindSharedPhoto(context, holder.forwardStub,
					holder.forwardCommentStub, v, sending.webInfo, localpath,
					dataManager, portraitLoader);
		} else { // text and photos
			holder.forwardStub.setVisibility(View.GONE);
			holder.forwardCommentStub.setVisibility(View.GONE);
			SnsViewUtil.bindPhotoGrid(context, holder.photoStub,
					holder.multiPhotoStub, v, sending, portraitLoader,
					dataManager);
			// For sending rows the description is keyed with the row position, a null weibo id and
			// sending.id.
			SnsViewUtil.bindDescription(context, position, expandStates,
					holder.signView, sending.content, v, cellListener, null,
					sending.id);
		}
		// Like and comment sections are always hidden for posts still being sent.
		holder.likeStub.setVisibility(View.GONE);
		holder.commentsStub.setVisibility(View.GONE);
	}

	private void bindFeedItem(int position, View v, TimelineViewHolder holder) {

		// Feed positions follow the sending rows. With 2 sending items, position 5 maps to
		// feedPosition 3.
		final int offset = sendingItems == null ? 0 : sendingItems.size();
		final int feedPosition = position - offset;

		// An out-of-range index returns early and leaves the row's views as they were. getView has
		// already checked that feedItems is non-null.
		if (feedPosition < 0 || feedPosition >= feedItems.size())
			return;

		WeiboInfo feed = null;
		// An entry that is not a WeiboInfo makes the cast throw. The exception is printed, feed
		// stays null and the row is skipped.
		try {
			feed = (WeiboInfo) feedItems.get(feedPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null == feed)
			return;

		// ctime is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic.
		holder.time.setText(DateFormatter.formatTime(context, feed.ctime * 1000L));
		contactCache.display(holder.avatar, feed.sdid);
		holder.avatar.setOnClickListener(new FeedItemClickListener(this, feed));

		// query whether the contact info is there, if not attempt to fetch it
		boolean contactInfoExists = true;
		ChatMessage sender = UserInfoInterface.getUserInfo(feed.sdid);
		if (sender == null || sender.displayName == null) {
			contactInfoExists = false;
		}

		// The fetch runs without waiting, so this bind shows whatever name is cached now.
		if (!contactInfoExists) {
			UserInfoInterface.loadUserInfosWithCallback(new long[] { feed.sdid },
					new IndexedTask());
		} 
		
		// Always fetch contact name, falling back to the user id when it is empty
		String name = UserInfoInterface.getUserNickname(feed.sdid);
		if (name == null || name.trim().equals("")) {
			// An empty or blank nickname falls back to the numeric id, for example sdid 2048 shows
			// "2048".
			name = String.valueOf(feed.sdid);
		}

		holder.nickname.setText(name);

		SnsViewUtil.bindFeedbackButtons(context, holder.feedbackStub, v, feed,
				itemCallback);
		SnsViewUtil.bindLikeList(context, holder.likeStub, v, feed,
				currentUserId);

		if (feed.type == 3) {
			holder.photoStub.setVisibility(View.GONE);
			holder.multiPhotoStub.setVisibility(View.GONE);
			holder.signView.setVisibility(View.GONE);
			SnsViewUtil.bindLinkCard(context, holder.forwardStub, v, feed,
					dataManager, portraitLoader);
			SnsViewUtil.bindSignature(holder.forwardCommentStub, v, feed.shareInfo);
		} else if (feed.type == 4) {
			holder.photoStub.setVisibility(View.GONE);
			holder.multiPhotoStub.setVisibility(View.GONE);
			holder.signView.setVisibility(View.GONE);
			String localpath = SnsViewUtil.getAttachmentPath(feed.attachments, 0);

			SnsViewUtil.bindSharedImage(context, holder.forwardStub,
					holder.forwardCommentStub, v, feed.webInfo, localpath,
					dataManager, portraitLoader);
		} else {
			holder.forwardStub.setVisibility(View.GONE);
			holder.forwardCommentStub.setVisibility(View.GONE);
			SnsViewUtil.bindStatusPhotos(context, holder.photoStub,
					holder.multiPhotoStub, v, feed, dataManager, portraitLoader);
			// Feed descriptions are keyed by feedPosition and weiboId, with 0 in the last
			// argument.
			SnsViewUtil.bindDescription(context, feedPosition, expandStates,
					holder.signView, feed.content, v, cellListener, feed.weiboId, 0);
		}

		SnsViewUtil.bindComments(handler, context, holder.commentsStub, v, feed);

		// This fires on every bind of the last feed item, so loadMoreListener can be called
		// repeatedly while that row is rebound.
		if (feedPosition == feedItems.size() - 1 && loadMoreListener != null)
			loadMoreListener.onLastItemShown();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		TimelineViewHolder vh = null;
		if (v == null) {
			// The row is inflated without a parent, so the root layout params from the XML are not
			// applied.
			v = inflater.inflate(R.layout.layout_sns_list_item, null);
			vh = new TimelineViewHolder(this);
			vh.topDivider = v.findViewById(R.id.view_top_div);
			vh.avatar = (ImageView) v.findViewById(R.id.imageview_avatar);
			vh.nickname = (TextView) v.findViewById(R.id.textview_nickname);
			vh.time = (TextView) v.findViewById(R.id.textview_time);
			vh.photoStub = (ViewStub) v.findViewById(R.id.viewstub_photo);
			vh.multiPhotoStub = (ViewStub) v
					.findViewById(R.id.viewstub_photo_multi);
			vh.forwardStub = (ViewStub) v
					.findViewById(R.id.viewstub_public_forward);
			vh.forwardCommentStub = (ViewStub) v
					.findViewById(R.id.viewstub_public_forward_comment);
			vh.signView = (CollapsibleTextView) v
					.findViewById(R.id.layout_sign);
			vh.likeStub = (ViewStub) v.findViewById(R.id.viewstub_like);
			vh.commentsStub = (ViewStub) v.findViewById(R.id.viewstub_comments);
			vh.feedbackStub = (ViewStub) v.findViewById(R.id.viewstub_feedback);
			v.setTag(vh);
		} else {
			vh = (TimelineViewHolder) v.getTag();
		}

		SnsViewUtil.setDividerMargin(context, position, vh.topDivider);

		// Sending items take precedence. The second check sends every remaining in-range position
		// to bindFeedItem, which converts it to a feed index.
		if (sendingItems != null && position < sendingItems.size()) {
			bindSendingItem(position, v, vh);
		} else if (feedItems != null && position < getCount()) {
			bindFeedItem(position, v, vh);
		}

		return v;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored here, because android.database.Observable throws
		// IllegalArgumentException when asked to unregister null.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
