/*
 * Lists a social feed in one ListView: rows for posts still being sent come first, followed by
 * rows for entries already in the feed. getView inflates or reuses a row and its FeedViewHolder,
 * then routes by position: positions below sendingList.size() go to bindSendingItem, and the rest
 * go to bindFeedItem, which subtracts that size to index feedList. Both binders fill the same
 * header (time, avatar, nickname) and then show either the forward stubs or the photo stubs plus
 * description, depending on the item type, handing the view work to SnsViewUtil. The lists,
 * stateMap, handler and loaders are the caller's objects, held by reference; helpers given to the
 * setters reach only rows bound after the call.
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
import com.quararex.tt.sns.module.SnsMessage;
import com.quararex.tt.sns.module.SnsPost;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.photo.DateFormatter;
import com.quararex.tt.sns.photo.PhotoLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedItemAdapter extends BaseAdapter {
    /**
     * Package-visible so the click listeners in this package can launch SNSActivity with it.
     */
    Context context;
    private String tag = "FeedItemAdapter";
    private LayoutInflater inflater;
    /**
     * Pending posts, cast to SnsPost, occupying the first sendingList.size() adapter positions;
     * null counts as empty.
     */
    private ArrayList sendingList;
    /**
     * Feed entries, cast to SnsMessage, placed after the sending rows; null counts as empty in
     * getCount.
     */
    private ArrayList feedList;
    private FriendPicLoader avatarLoader;
    private PhotoLoader imageLoader;
    private ContactPortraitLoader portraitLoader;
    /**
     * Handed to SnsViewUtil.bindDescription together with an index; this class never reads or
     * writes it.
     */
    private HashMap stateMap;

    /**
     * Used only as an argument to SnsViewUtil.bindComments.
     */
    private Handler handler;

    /**
     * Optional; while null, binding the last feed row triggers no callback.
     */
    private OnLastItemListener onLastItemListener;

    /**
     * Passed to bindDescription for both kinds of row; null until setCommentHelper is called.
     */
    private OnShrinkupListener commentHelper;
    /**
     * Passed only to bindFeedbackButtons for feed rows; null until setForwardHelper is called.
     */
    private SnsItemCallback forwardHelper;

    /**
     * Fills a row for feedList index position minus sendingList.size(); with 2 sending posts,
     * position 5 shows feedList index 3. It returns without touching the row if the index is out
     * of range, the element is null or not an SnsMessage, or it has no weibo. In those cases a
     * recycled row keeps whatever it showed before.
     */
    private void bindFeedItem(int position, View convertView, FeedViewHolder holder) {
        int rawFeedPosition;
        if (sendingList == null) {
            rawFeedPosition = position - 0;
        } else {
            rawFeedPosition = position - sendingList.size();
        }
        if (rawFeedPosition < 0 || rawFeedPosition >= this.feedList.size()) {
            return;
        }
        SnsMessage snsMessage = null;
        // A ClassCastException is caught and printed, leaving snsMessage null so the following
        // check returns.
        try {
            snsMessage = (SnsMessage) this.feedList.get(rawFeedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (snsMessage == null) {
            return;
        }

        final WeiboInfo weiboInfo = snsMessage.weibo;
        if (weiboInfo == null) {
            return;
        }

        // ctime is treated as seconds and scaled to milliseconds; the L suffix makes the product a
        // long, so 2000000000 becomes 2000000000000 without int overflow.
        holder.timeView.setText(DateFormatter.formatTime(context, weiboInfo.ctime * 1000L));
        avatarLoader.display(holder.avatarView, weiboInfo.sdid);
        // A new listener is made on every bind so that a recycled row opens the entry it shows
        // now, not an earlier one.
        holder.avatarView.setOnClickListener(new com.quararex.tt.sns.adapter.FeedAvatarClickListener(this, weiboInfo));

        // When the cached profile or its displayName is missing, a load is requested. This bind
        // still goes on with whatever nickname is cached at this moment.
        ChatMessage chatMsg = UserInfoInterface.getUserInfo(weiboInfo.sdid);
        if (chatMsg == null || chatMsg.displayName == null) {
            UserInfoInterface.loadUserInfosWithCallback(new long[] {weiboInfo.sdid}, new IndexedTask());
        }
        // A null or blank nickname falls back to the numeric sdid, so sdid 12345 displays as
        // "12345".
        String nickname = UserInfoInterface.getUserNickname(weiboInfo.sdid);
        if (null == nickname || "".equals(nickname.trim())) {
            nickname = String.valueOf(weiboInfo.sdid);
        }
        holder.nicknameView.setText(nickname);
        holder.nicknameView.setOnClickListener(new com.quararex.tt.sns.adapter.FeedNicknameClickListener(this, weiboInfo));

        // Feedback buttons and the like list are bound for every entry type, before the type
        // branch.
        SnsViewUtil.bindFeedbackButtons(context, holder.feedbackStub, convertView, weiboInfo, forwardHelper);
        SnsViewUtil.bindLikeList(context, holder.likeStub, convertView, weiboInfo, 0L);
        // Types 3 and 4 use the forward stubs and hide the photo stubs and signView; any other
        // type does the reverse. Hiding the unused set matters because a recycled row may last
        // have shown an item of another type.
        if (weiboInfo.type == 3) {
            holder.photoStub.setVisibility(ViewStub.GONE);
            holder.multiPhotoStub.setVisibility(ViewStub.GONE);
            holder.signView.setVisibility(View.GONE);

            // Type 3 shows a link card in forwardStub, plus a signature built from shareInfo in
            // forwardCommentStub.
            SnsViewUtil.bindLinkCard(context, holder.forwardStub, convertView, weiboInfo, imageLoader, portraitLoader);
            SnsViewUtil.bindSignature(holder.forwardCommentStub, convertView, weiboInfo.shareInfo);
        } else if (weiboInfo.type == 4) {
            holder.photoStub.setVisibility(ViewStub.GONE);
            holder.multiPhotoStub.setVisibility(ViewStub.GONE);
            holder.signView.setVisibility(View.GONE);

            // Type 4 shows the shared image from webInfo, using the attachment path at index 0.
            SnsViewUtil.bindSharedImage(context, holder.forwardStub, holder.forwardCommentStub, convertView,
                    weiboInfo.webInfo, SnsViewUtil.getAttachmentPath(weiboInfo.attachments, 0), imageLoader, portraitLoader);
        } else {
            holder.forwardStub.setVisibility(ViewStub.GONE);
            holder.forwardCommentStub.setVisibility(ViewStub.GONE);

            SnsViewUtil.bindStatusPhotos(context, holder.photoStub, holder.multiPhotoStub, convertView, weiboInfo, imageLoader,
                    portraitLoader);
            // The key given with stateMap is rawFeedPosition, the feed index rather than the
            // adapter position.
            SnsViewUtil.bindDescription(context, rawFeedPosition, stateMap, holder.signView, weiboInfo.content,
                    convertView, commentHelper, weiboInfo.weiboId, 0L);
        }
        // Comments are bound for every feed type, and the handler is passed straight through.
        SnsViewUtil.bindComments(handler, context, holder.commentsStub, convertView, weiboInfo);

        // notify the listener when the last feed item is bound
        if (rawFeedPosition == this.feedList.size() - 1 && null != onLastItemListener) {
            // No guard stops repeats, so this fires each time that row is bound again, for example
            // when the user scrolls back to it.
            onLastItemListener.onLastItemReached();
        }
    }

    /**
     * Fills a row for a pending post; position indexes sendingList directly because sending rows
     * come first. Avatar and nickname come from the signed-in account. Likes and comments are
     * always hidden, since they are bound only for feed entries.
     */
    private void bindSendingItem(int position, View convertView, FeedViewHolder holder) {
        final SnsPost post = (SnsPost) this.sendingList.get(position);

        // state 3 shows the sent text. Every other state shows the sending text.
        if (post.state == 3) {
            holder.timeView.setText(R.string.sns_compose_send_succ);
        } else {
            holder.timeView.setText(R.string.sns_compose_sending);
        }
        avatarLoader.display(holder.avatarView, MessageInterface.getSelfImid());
        holder.avatarView.setOnClickListener(new AvatarClickListener(this));

        ContactProfile contactMe = MessageInterface.getAccount();
        // The nickname is the account's remark field, not a value looked up through
        // UserInfoInterface.
        holder.nicknameView.setText(contactMe.remark);
        holder.nicknameView.setOnClickListener(new NicknameClickListener(this));
        // Feedback buttons are reset instead of bound, because there is no WeiboInfo to bind them
        // to.
        SnsViewUtil.resetFeedbackButtons(holder.feedbackStub, convertView);
        // Same type split as bindFeedItem, where 3 and 4 use the forward stubs, but fed from
        // SnsPost fields through different SnsViewUtil helpers.
        if (post.type == 3) {
            holder.photoStub.setVisibility(ViewStub.GONE);
            holder.multiPhotoStub.setVisibility(ViewStub.GONE);
            holder.signView.setVisibility(View.GONE);

            SnsViewUtil.bindFeedPhoto(context, holder.forwardStub, convertView, post, imageLoader, portraitLoader);
            SnsViewUtil.bindSignature(holder.forwardCommentStub, convertView, post.shareInfo);
        } else if (post.type == 4) {
            holder.photoStub.setVisibility(ViewStub.GONE);
            holder.multiPhotoStub.setVisibility(ViewStub.GONE);
            holder.signView.setVisibility(View.GONE);

            // The preview is the image url at index 0 of post.rows.
            SnsViewUtil.bindSharedPhoto(context, holder.forwardStub, holder.forwardCommentStub, convertView, post.webInfo,
                    SnsViewUtil.getImageUrl(post.rows, 0), imageLoader, portraitLoader);
        } else {
            holder.forwardStub.setVisibility(ViewStub.GONE);
            holder.forwardCommentStub.setVisibility(ViewStub.GONE);

            SnsViewUtil.bindPhotoGrid(context, holder.photoStub, holder.multiPhotoStub, convertView, post, portraitLoader,
                    imageLoader);
            // This passes null where feed rows pass a weiboId, and post.id in the last slot. The
            // stateMap key is the index into sendingList.
            SnsViewUtil.bindDescription(context, position, stateMap, holder.signView, post.content, convertView, commentHelper,
                    null, post.id);
        }
        // These are set to GONE explicitly so that a row recycled from a feed entry doesn't keep
        // showing that entry's likes or comments.
        holder.likeStub.setVisibility(ViewStub.GONE);
        holder.commentsStub.setVisibility(ViewStub.GONE);
    }

    public void setOnLastItemListener(OnLastItemListener l) {
         onLastItemListener = l;
    }

    public void setForwardHelper(SnsItemCallback helper) {
        forwardHelper = helper;
    }

    public void setCommentHelper(OnShrinkupListener helper) {
        commentHelper = helper;
    }

    /**
     * The inflater is taken from the context at construction. feedList and sendingList may be
     * null, and getCount and getView check them.
     */
    public FeedItemAdapter(Context c, ArrayList feedList, ArrayList sendingList, FriendPicLoader avatarLoader,
            PhotoLoader picLoader, ContactPortraitLoader portraitLoader, HashMap stateMap, Handler handler) {
        context = c;
        this.handler = handler;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sendingList = sendingList;
        this.feedList = feedList;
        this.avatarLoader = avatarLoader;
        this.imageLoader = picLoader;
        this.portraitLoader = portraitLoader;
        this.stateMap = stateMap;
    }

    @Override
    public int getCount() {
        int feedLen = 0;
        if (null != feedList) {
            feedLen = feedList.size();
        }
        int sendingLen = 0;
        if (null != sendingList) {
            sendingLen = sendingList.size();
        }
        return feedLen + sendingLen;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.layout_sns_list_item, null);
            holder = new FeedViewHolder(this);
            holder.topDivider = convertView.findViewById(R.id.view_top_div);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.imageview_avatar);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.textview_nickname);
            holder.timeView = (TextView) convertView.findViewById(R.id.textview_time);
            holder.photoStub = (ViewStub) convertView.findViewById(R.id.viewstub_photo);
            holder.multiPhotoStub = (ViewStub) convertView.findViewById(R.id.viewstub_photo_multi);
            holder.forwardStub = (ViewStub) convertView.findViewById(R.id.viewstub_public_forward);
            holder.forwardCommentStub = (ViewStub) convertView.findViewById(R.id.viewstub_public_forward_comment);
            holder.signView = (CollapsibleTextView) convertView.findViewById(R.id.layout_sign);
            holder.likeStub = (ViewStub) convertView.findViewById(R.id.viewstub_like);
            holder.commentsStub = (ViewStub) convertView.findViewById(R.id.viewstub_comments);
            holder.feedbackStub = (ViewStub) convertView.findViewById(R.id.viewstub_feedback);
            convertView.setTag(holder);
        } else {
            holder = (FeedViewHolder) convertView.getTag();
        }

        // The divider margin is applied by adapter position before the branch, so both kinds of
        // row get it.
        SnsViewUtil.setDividerMargin(context, position, holder.topDivider);

        // Sending rows take precedence. The feed branch bounds position only by getCount, and
        // bindFeedItem checks the derived feed index again.
        if (null != this.sendingList && position < this.sendingList.size()) {
            bindSendingItem(position, convertView, holder);
        } else if (null != this.feedList && position < getCount()) {
            bindFeedItem(position, convertView, holder);
        }
        return convertView;
    }
}
