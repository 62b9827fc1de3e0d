/*
 * Fills the views of social feed items (posts and status entries) from their data models:
 * description text, link and share cards, photos, like lists, feedback buttons, comments and
 * signatures. Most bind methods get a ViewStub and a cached row view. They hide the stub when
 * there is nothing to show; otherwise they make it visible, inflate it once through inflateStub,
 * and look up its children in the cached view, or in the Activity when that view is null.
 * bindFeedbackButtons merges pending like or unlike actions from SnsFavorModule into model.favors
 * through addFavor and removeFavor. bindLikeList reads model.favors, so what it draws depends on
 * whether bindFeedbackButtons has already run for the same model.
 */
package com.quararex.tt.sns.baseui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.baseui.MsgInputEditText;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.dataprovider.DataProviderUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.IndexedTask;
import com.quararex.tt.sns.facade.MediaFileHelper;
import com.quararex.tt.sns.module.AttachmentList;
import com.quararex.tt.sns.module.CommentInfo;
import com.quararex.tt.sns.module.SnsFavorModule;
import com.quararex.tt.sns.module.SnsImage;
import com.quararex.tt.sns.module.SnsPost;
import com.quararex.tt.sns.module.SnsPostRow;
import com.quararex.tt.sns.module.SnsShareInfo;
import com.quararex.tt.sns.module.SnsStruct;
import com.quararex.tt.sns.module.SnsTopicList;
import com.quararex.tt.sns.module.SnsUnreadInfo;
import com.quararex.tt.sns.module.SnsWebInfo;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class SnsViewUtil {

    /**
     * Post content kind codes. They are declared non-final, so any code can reassign them.
     */
    public static int TYPE_TEXT                     = 0;
    public static int TYPE_ONE_IMAGE                = 1;
    public static int TYPE_MULTI_IMAGE              = 2;
    public static int TYPE_LINK                     = 3;

    /**
     * Cached result of getMaxCharsPerLine. Zero or less means it has not been computed yet.
     */
    private static int maxCharsPerLine              = 0;

    /**
     * Computes the limit once from the application context's display metrics and caches it. A
     * later change of screen width, such as a rotation, does not update it.
     */
    public static int getMaxCharsPerLine() {
        if (maxCharsPerLine <= 0) {
            // Usable width is the screen width minus the horizontal blank reserved around photos.
            int width = TTApp.appContext.getResources().getDisplayMetrics().widthPixels
                    - TTApp.appContext.getResources().getDimensionPixelSize(R.dimen.sns_photo_blank);
            Paint textPaint = new Paint();
            textPaint.setTextSize(TTApp.appContext.getResources().getDimensionPixelSize(R.dimen.sns_text_size));
            // Gives the number of space characters that fit in 20 lines of that width, plus one.
            // For example, a width of 1000 px with a space measuring 10 px gives 1000 * 20 / 10 +
            // 1 = 2001. The int product is divided by the float width of a space and then
            // truncated.
            maxCharsPerLine = (int) (width * 20 / textPaint.measureText(" ")) + 1;
        }
        return maxCharsPerLine;
    }

    /**
     * Returns the url of the attachment at position. It returns null instead of throwing when the
     * list, its attachments or the entry is null, or when position is at or past the end.
     */
    public static String getAttachmentPath(AttachmentList list, int position) {
        if (list == null) {
            return null;
        }
        ArrayList<SnsStruct.AttachmentInfo> attachments = list.attachments;
        if (attachments == null) {
            return null;
        }
        if (attachments.size() <= position) {
            return null;
        }
        SnsStruct.AttachmentInfo attachment = attachments.get(position);
        if (attachment == null) {
            return null;
        }
        return attachment.url;
    }

    /**
     * Returns the image url of the row at position, with the same null results as
     * getAttachmentPath when the list, the row or its image is missing or position is too large.
     */
    public static String getImageUrl(ArrayList<SnsPostRow> list, int position) {
        if (list == null) {
            return null;
        }
        if (list.size() <= position) {
            return null;
        }
        SnsPostRow row = list.get(position);
        if (row == null) {
            return null;
        }
        SnsImage image = row.image;
        if (image == null) {
            return null;
        }
        return image.url;
    }

    public static void showRequestError(Context context) {
        Toast toast = Toast.makeText(context, R.string.sns_request_error, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The first divider (position 0) gets the top-of-list margin and every other position gets the
     * smaller in-list margin. Only the top margin is set.
     */
    public static void setDividerMargin(Context context, int position, View dividerView) {
        int dp = 0;

        if (position == 0) {
            dp = context.getResources().getDimensionPixelSize(R.dimen.sns_top_div);
        } else {
            dp = context.getResources().getDimensionPixelSize(R.dimen.sns_untop_div);

        }
        // The cast requires dividerView to sit inside a LinearLayout; any other parent's
        // LayoutParams would throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)dividerView.getLayoutParams();
        params.setMargins(0, dp, 0, 0);
        dividerView.setLayoutParams(params);
    }

    /**
     * A null or empty desc hides the text view and leaves its listeners and text as they were.
     * Otherwise the view is shown with the formatted text, a collapse toggle on click, and a
     * long-press menu.
     */
    public static void bindDescription(Context context, int type,
            HashMap textAttachmentMap, CollapsibleTextView textView, String desc,
            View sharedTitleArea, OnShrinkupListener shrinkupListener, String imgUrl, long msgTime) {
        if (desc != null && desc.length() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setBackgroundResource(R.drawable.sns_text_bg_selector);
            // formatMessageSmall converts the raw description before setDesc, while the long-press
            // menu below still gets the raw desc string.
            textView.setDesc(type, textAttachmentMap, MsgInputEditText.formatMessageSmall(desc), imgUrl, msgTime);
            textView.setmOnShrinkupListener(shrinkupListener);
            textView.setOnClickListener(new CollapsibleTextToggleListener(context, textView));
            // Both branches install the same TextLongClickListener that the four-argument overload
            // would with imgUrl, because the three-argument form passes null as the image url.
            if (imgUrl == null) {
                bindLongPressMenu(textView, context, desc);
            } else {
                bindLongPressMenu(textView, context, desc, imgUrl);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the title and content text of a share card and makes the card's public area clickable.
     * With a null parentView the views are looked up in the Activity, so context must then be an
     * Activity.
     */
    private static void bindTitleArea(Context context, View parentView,
            SnsShareInfo shareInfo, String linkUrl, String imgUrl) {
        TextView wholeTitleText = null;
        TextView rightTitleText = null;
        TextView contentText = null;
        LinearLayout publicAreaLayout = null;

        if (parentView == null) {
            wholeTitleText = (TextView) ((Activity) context)
                    .findViewById(R.id.textview_title_whole);
            rightTitleText = (TextView) ((Activity) context)
                    .findViewById(R.id.textview_title_right);
            contentText = (TextView) ((Activity) context)
                    .findViewById(R.id.textview_content);
            publicAreaLayout = (LinearLayout) ((Activity) context)
                    .findViewById(R.id.layout_public_area);
        } else {
            wholeTitleText = (TextView) parentView
                    .findViewById(R.id.textview_title_whole);
            rightTitleText = (TextView) parentView
                    .findViewById(R.id.textview_title_right);
            contentText = (TextView) parentView
                    .findViewById(R.id.textview_content);
            publicAreaLayout = (LinearLayout) parentView
                    .findViewById(R.id.layout_public_area);
        }

        // Without content, the title goes in the right-hand title slot and the whole-width slot is
        // hidden. With content, the content is shown and the title, if any, takes the whole-width
        // slot above it. Each text view is set to VISIBLE or GONE on every call, so a recycled
        // card keeps no stale layout.
        if (TextUtils.isEmpty(shareInfo.content)) {
            wholeTitleText.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            if (TextUtils.isEmpty(shareInfo.title)) {
                rightTitleText.setVisibility(View.GONE);
            } else {
                rightTitleText.setVisibility(View.VISIBLE);
                rightTitleText.setText(shareInfo.title);
            }
        } else {
            rightTitleText.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(shareInfo.content);
            if (TextUtils.isEmpty(shareInfo.title)) {
                wholeTitleText.setVisibility(View.GONE);
            } else {
                wholeTitleText.setVisibility(View.VISIBLE);
                wholeTitleText.setText(shareInfo.title);
            }
        }

        // The listener is replaced on every bind, so a recycled card always opens the current
        // item's share.
        publicAreaLayout.setOnClickListener(new SnsLinkClickListener(shareInfo,
                context, linkUrl, imgUrl));
    }

    /**
     * Shows the share card of a post: title and content text plus the first row's image. A null
     * shareInfo returns without changing root's visibility, so the stub keeps whatever state it
     * had.
     */
    public static void bindFeedPhoto(Context context, ViewStub root,
            View cacheView, SnsPost post,
            com.quararex.tt.sns.photo.PhotoLoader snsLoader,
            PhotoLoader feedLoader) {
        SnsShareInfo shareInfo = post.shareInfo;
        if (null == shareInfo) {
            return;
        }

        // Hidden only when there is no title, no content and no image row.
        if (TextUtils.isEmpty(shareInfo.title)
                && TextUtils.isEmpty(shareInfo.content)
                && (post.rows == null || post.rows.size() == 0)) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            SnsViewUtil.inflateStub(root);

            String imgUrl = null;
            if (post.rows != null && post.rows.size() > 0) {
                // Assumes the first row has a non-null image; a row without one would throw here.
                imgUrl = post.rows.get(0).image.url;
            }
            // The post's first image url is passed as the card's image url. No link url is given.
            bindTitleArea(context, cacheView, shareInfo, null, imgUrl);

            ImageView image = (ImageView) cacheView
                    .findViewById(R.id.imageview_image);
            if (post.rows != null && post.rows.size() > 0) {
                image.setVisibility(View.VISIBLE);
                // The photo is loaded by feedLoader, and snsLoader is asked to cancel whatever it
                // has pending for this same ImageView, since both loaders can target a recycled
                // view.
                feedLoader.loadPhoto(image, post.rows.get(0).image.url);
                snsLoader.cancelPending(image);
            } else {
                image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inserts an entry whose uin is MessageInterface.getSelfImid() at the front of list and
     * returns true. It returns false if such an entry is already present. When list is null, a new
     * list is created and stored in model.likeInfo.users (creating likeInfo if needed), so the
     * entry stays on the model. The count is left to the caller.
     */
    public static boolean addFavor(WeiboInfo model, ArrayList<SnsUnreadInfo> list) {
        if (list == null) {
            list = new ArrayList<SnsUnreadInfo>();
            if (model.favors == null) {
                model.favors = new SnsTopicList();
            }
            // The new list is attached to model.favors.users, which lets bindFeedbackButtons read
            // it back from model.favors after the call.
            model.favors.users = list;
        }
        boolean exists = false;
        for (int i = 0; i < list.size(); i++) {
            // Null entries are skipped. Entries match by uin against the current user's id.
            if (list.get(i) != null && list.get(i).uin == MessageInterface.getSelfImid()) {
                exists = true;
                break;
            }
        }
        if (exists) {
            return false;
        } else {
            SnsUnreadInfo info = new SnsUnreadInfo();
            info.uin = MessageInterface.getSelfImid();
            // Inserting at index 0 puts the current user first. bindLikeList shows only the first
            // four names, so a fresh like stays visible.
            list.add(0, info);
            return true;
        }
    }

    /**
     * Removes the first entry whose uin equals MessageInterface.getSelfImid() and returns true.
     * It returns false for a null or empty list or when no entry matches. The count is left to the
     * caller.
     */
    public static boolean removeFavor(ArrayList<SnsUnreadInfo> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        boolean exists = false;
        // Removal stops after the first match, so index shifting from list.remove does not affect
        // the loop, and any further duplicate entries stay in the list.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null
                    && list.get(i).uin == MessageInterface
                            .getSelfImid()) {
                list.remove(i);
                exists = true;
                break;
            }
        }
        if (exists) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Renders up to four liker names as clickable spans, followed by a "…" and a count link when
     * there are more. Visibility depends on favors.count, not on the size of favors.users.
     */
    public static void bindLikeList(Context context, ViewStub root, View cacheView, WeiboInfo model, long msgTime) {
        SnsTopicList list = model.favors;
        if (list == null || list.count <= 0) {
            root.setVisibility(View.GONE);
            return;
        } else {
            root.setVisibility(View.VISIBLE);
            // The whole stub opens the like list for this model when tapped.
            root.setOnClickListener(new LikeListClickListener(context, model));
        }

        TextView likeTextView = (TextView) cacheView
                .findViewById(R.id.textview_like);
        // Clearing first is needed because the loop below only appends. Without it a recycled row
        // would show the previous item's names in front of the new ones.
        likeTextView.setText(null);
        likeTextView.setHighlightColor(context.getResources().getColor(R.color.lightgray));

        // Caps the names at four. For example, 2 users show 2 names, and 7 users show 4 names
        // followed by the "more" part below.
        int displayLikeListNum = 0;
        if (list.users == null) {
            displayLikeListNum = 0;
        } else if (list.users.size() <= 4) {// 点赞人在4个以内
            displayLikeListNum = list.users.size();
        } else {// 点赞人超过4个
            displayLikeListNum = 4;
        }

        for (int i = 0; i < displayLikeListNum; i++) {
            long targetUin = list.users.get(i).uin;
            // When the profile is not cached, an async load is started. This bind falls back to
            // the numeric uin, and the real name only appears after a later rebind.
            ChatMessage userInfo = UserInfoInterface.getUserInfo(targetUin);
            if (userInfo == null || userInfo.displayName == null) {
                UserInfoInterface.loadUserInfosWithCallback(
                        new long[] {targetUin}, new IndexedTask());
            }

            String displayName = UserInfoInterface.getUserNickname(targetUin);
            if (displayName == null || displayName.trim().equals("")) {
                displayName = String.valueOf(targetUin);
            }
            SpannableString name = new SpannableString(displayName);
            // Each name span carries the user id and msgTime so a tap on the name can open that
            // user. SPAN_INCLUSIVE_EXCLUSIVE covers exactly the name.
            name.setSpan(new SnsActivitySpan(context, targetUin, msgTime), 0,
                    displayName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            likeTextView.append(name);

            // The comma goes between names only, giving "A,B,C" with no trailing separator.
            if (i != displayLikeListNum - 1) {
                likeTextView.append(",");
            }
        }

        // 点赞列表大于4
        if (list.users != null && list.users.size() > 4) {
            likeTextView.append("…");
            String likePeopleString = context.getResources()
                    .getString(R.string.sns_feedback_like_people, list.count);
            SpannableString likePeople = new SpannableString(likePeopleString);
            // The like-people string gets two spans: one that opens the full like list for this
            // post id, and one that colours it in the comment text colour.
            likePeople.setSpan(new LikeListSpan(context, model.sdid, model.weiboId), 0,
                    likePeopleString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            likePeople.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                    R.color.sns_text_comment)), 0, likePeopleString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            likeTextView.append(likePeople);
        }

        // LinkMovementMethod is what delivers taps to the clickable spans. Without it the names
        // and the count link would not respond.
        likeTextView.setMovementMethod(LinkMovementMethod.getInstance());

        return;
    }

    /**
     * Wires the comment, like and more buttons of a feed item and sets the like button's text and
     * icon. Pending like actions from SnsFavorModule are applied to model first.
     */
    public static void bindFeedbackButtons(Context context,
            ViewStub root, View cacheView, WeiboInfo model,
            SnsItemCallback callback) {
        SnsViewUtil.inflateStub(root);
        LinearLayout comment = (LinearLayout) cacheView
                .findViewById(R.id.layout_feedback_comment);
        comment.setOnClickListener(new SnsDetailHighlightListener(context, model));

        // bind like
        SnsTopicList list = model.favors;
        if (list == null) {
            list = new SnsTopicList();
        }
        boolean isAddFavor = SnsFavorModule.getInstance().isAddFavor(
                model.sdid, model.weiboId);
        // A pending local like is applied on every bind. Because addFavor returns false when the
        // user is already listed, a rebind does not raise the count twice. For example, count 3
        // without self becomes 4 on the first bind and stays 4 afterwards.
        if(isAddFavor) {
            AppLogger.debug("SnsViewUtil", "id:"+model.weiboId+"isAddFavor");
            model.favored = true;
            boolean add = addFavor(model, list.users);
            list = model.favors;
            if (add) {
                list.count++;
            }
        } else if(SnsFavorModule.getInstance().isDelFavor(
                model.sdid, model.weiboId)) {
            AppLogger.debug("SnsViewUtil", "id:"+model.weiboId+"isDelFavor");
            model.favored = false;
            boolean remove = removeFavor(list.users);
            if (remove) {
                list.count--;
            }
        }
        TextView likeButton = (TextView) cacheView.findViewById(R.id.tv_like);

        // The text reads "liked" only when the count is positive and the user has liked the item.
        // The icon below follows the favored flag alone.
        if (list != null && list.count > 0) {
            if (model.favored) {
                likeButton.setText(context.getResources().getString(
                        R.string.sns_feedback_liked));
            } else {
                likeButton.setText(context.getResources().getString(
                        R.string.sns_feedback_unliked));
            }
        } else {
            likeButton.setText(context.getResources().getString(
                    R.string.sns_feedback_unliked));
        }

        if (model.favored == true) {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_sns_like_red, 0, 0, 0);
        } else {
            likeButton
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_sns_like, 0, 0, 0);
        }

        LinearLayout likeView = (LinearLayout) cacheView
                .findViewById(R.id.layout_feedback_like);
        // The like tap goes through the caller's SnsItemCallback, which receives the model.
        likeView.setOnClickListener(new FeedItemClickListener(callback, model));

        LinearLayout moreButton = (LinearLayout) cacheView.findViewById(R.id.layout_feedback_more);
        moreButton.setOnClickListener(new SnsDetailOpenListener(context, model));
    }

    /**
     * Shows a link card from the first attachment: title and text, the thumbnail, and a local
     * media path for the click. Hidden when there is no shareInfo, or when there is no title, no
     * content and no attachment.
     */
    public static void bindLinkCard(Context context, ViewStub root,
            View cacheView, WeiboInfo model, PhotoLoader snsLoader,
            ContactPortraitLoader contactLoader) {
        String imgUrl = null;
        SnsShareInfo shareInfo = model.shareInfo;
        if (null == shareInfo) {
            root.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(shareInfo.title)
                    && TextUtils.isEmpty(shareInfo.content)
                    && (model.attachments == null || model.attachments.attachments == null
                            || model.attachments.attachments.size() == 0)) {
                root.setVisibility(View.GONE);
            } else {
                root.setVisibility(View.VISIBLE);
                SnsViewUtil.inflateStub(root);

                String path = null;
                String linkUrl = null;
                if (model.attachments != null && model.attachments.attachments != null
                        && model.attachments.attachments.size() > 0) {
                    path = model.attachments.attachments.get(0).url;
                    // The attachment url is mapped to a local media path with type 3. That path is
                    // kept only when the file exists there.
                    linkUrl = MediaFileHelper.getMediaPath(path, 3);
                    // The card image name drops the last four characters of the path and appends
                    // "_110.jpg", so "a/b/pic.jpg" becomes "a/b/pic_110.jpg".
                    imgUrl = path.substring(0, path.length() - 4) + "_110.jpg";
                    // When no local copy exists, the click listener receives null for this
                    // argument.
                    if (!MediaFileHelper.fileExists(linkUrl)) {
                        linkUrl = null;
                    }
                }
                bindTitleArea(context, cacheView, shareInfo, imgUrl, linkUrl);

                ImageView image = null;
                // With a null cacheView the image is looked up in the Activity, which matches the
                // lookup done by bindTitleArea.
                if (cacheView == null) {
                    image = (ImageView) ((Activity) context).findViewById(R.id.imageview_image);
                } else {
                    image = (ImageView) cacheView.findViewById(R.id.imageview_image);
                }
                if (model.attachments != null && model.attachments.attachments != null
                        && model.attachments.attachments.size() > 0) {
                    image.setVisibility(View.VISIBLE);
                    // The card shows the type-1 thumbnail of the first attachment. The view is
                    // then dropped from contactLoader so the portrait loader no longer manages
                    // this recycled ImageView.
                    snsLoader.loadPhoto(image, MediaFileHelper
                            .getThumbPathWithType(model.attachments.attachments.get(0).url, 1));
                    if (contactLoader != null) {
                        contactLoader.removeView(image);
                    }
                } else {
                    image.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Bind the pictures to the view
     */
    public static void bindPhotoGrid(Context context, ViewStub rootSingle,
            ViewStub rootMulti, View cacheView, SnsPost post,
            PhotoLoader feedLoader, final com.quararex.tt.sns.photo.PhotoLoader snsLoader) {
        ArrayList<SnsPostRow> pictures = post.rows;
        // Without image rows both stubs are hidden and nothing else is touched.
        if (pictures == null || pictures.size() <= 0) {
            rootSingle.setVisibility(View.GONE);
            rootMulti.setVisibility(View.GONE);
            return;
        }

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // A single picture gets an ImageView sized from the image's own width and height. Two or
        // more go into a table of fixed-size cells.
        if (pictures.size() == 1) {
            // 单张图片
            rootSingle.setVisibility(View.VISIBLE);
            rootMulti.setVisibility(View.GONE);

            SnsViewUtil.inflateStub(rootSingle);
            ImageView image = (ImageView) cacheView.findViewById(R.id.imageview_single);
            feedLoader.loadPhoto(image, pictures.get(0).image.url);
            // The same two-loader pattern as bindFeedPhoto: feedLoader loads the image and
            // snsLoader cancels anything it had pending for this view.
            snsLoader.cancelPending(image);
            image.setMaxWidth(screenWidth);
            image.setMaxHeight(screenWidth);

            // Sizing rules with screenWidth 1080, where screenWidth / 3 is 360 by integer
            // division. A portrait 300x600 at most 360 wide becomes 360x720, and a larger 800x1200
            // becomes 1080 wide and 1620 tall, which is clamped to 1080x1080. A square image is
            // 360 or 1080 per side. A landscape 600x300 (ratio 2) with a height of at most 360
            // becomes 720x360. A panorama 1200x300 (ratio 4) becomes 1440x360, which is clamped to
            // 1080x360.
            float px = 0;
            float py = 0;
            int fx = pictures.get(0).image.width;
            int fy = pictures.get(0).image.height;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            params.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(
                            R.dimen.sns_pic_margin_bottom));
            // A zero width or height means the size is unknown. The else branch then wraps the
            // content and shows it from the top-left, bounded by the max width and height set
            // above.
            if (fx != 0 && fy != 0) {
                ImageView.ScaleType mType = ImageView.ScaleType.CENTER_CROP;
                float ratio = (float) fx / (float) fy;
                // With both dimensions non-zero, a ratio of zero or less only arises when one of
                // them is negative.
                if (ratio <= 0) {
                    px = screenWidth / 3;
                    py = px / fx * fy;
                } else if (ratio < 1 && ratio > 0) {
                    if (fx <= screenWidth / 3) {
                        px = screenWidth / 3;
                        py = px / fx * fy;
                    } else {
                        px = screenWidth;
                        py = px / fx * fy;
                    }
                } else if (ratio == 1) {
                    if (fx <= screenWidth / 3) {
                        py = px = screenWidth / 3;
                    } else {
                        py = px = screenWidth;
                    }
                } else if (ratio > 1 && ratio < 3) {
                    if (fy <= screenWidth / 3) {
                        py = screenWidth / 3;
                        px = py / fy * fx;
                    } else {
                        px = screenWidth;
                        py = px / fx * fy;
                    }
                } else if (ratio >= 3) {
                    py = screenWidth / 3;
                    px = py / fy * fx;
                }
                // Each side is clamped to the screen width on its own, so the final box can differ
                // from the image ratio. CENTER_CROP then fills the box by cropping.
                if (py > screenWidth) {
                    py = screenWidth;
                }
                if (px > screenWidth) {
                    px = screenWidth;
                }
                params.width = (int) px;
                params.height = (int) py;
                image.setScaleType(mType);
            } else {
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                image.setScaleType(ImageView.ScaleType.FIT_START);
            }
            image.setLayoutParams(params);
            image.setOnClickListener(new NoOpClickListener());
        } else {
            // 多张图片
            int maxBlank = context.getResources().getDimensionPixelSize(R.dimen.sns_photo_item_blank);
            int fixedWidth = 0;
            int fixedHeight = 0;
            switch (pictures.size()) {
                case 2:
                    fixedWidth = (screenWidth - maxBlank) / 2;
                    fixedHeight = fixedWidth * 300 / 216;
                    break;
                case 3:
                    fixedWidth = (screenWidth - 2 * maxBlank) / 3;
                    fixedHeight = fixedWidth * 200 / 143;
                    break;
                case 4:
                    fixedWidth = (screenWidth - maxBlank) / 2;
                    fixedHeight = fixedWidth * 150 / 216;
                    break;
                default:
                    fixedWidth = fixedHeight = (screenWidth - 2 * maxBlank) / 3;
                    break;
            }
            rootSingle.setVisibility(View.GONE);
            rootMulti.setVisibility(View.VISIBLE);

            SnsViewUtil.inflateStub(rootMulti);
            TableLayout table = (TableLayout) cacheView.findViewById(R.id.table_image_multi);
            // The table belongs to a possibly recycled view, so the previous item's rows must be
            // removed before new ones are added.
            table.removeAllViews();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) table.getLayoutParams();
            params.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(
                    R.dimen.sns_pic_margin_bottom));
            // Four pictures form a 2x2 grid. Any other count uses three columns and ceil(n / 3)
            // rows: 2 gives one row of 2, 5 gives rows of 3 and 2, and 9 gives 3 full rows.
            int rows = 3;
            int cols = 3;
            if (pictures.size() == 4) {
                rows = 2;
                cols = 2;
            } else {
                if (pictures.size() % 3 == 0) {
                    rows = pictures.size() / 3;
                } else {
                    rows = pictures.size() / 3 + 1;
                }
            }
            int imageIndex = 0;
            for (int i = 0; i < rows; ++i) {
                TableRow row = new TableRow(context);

                // The inner loop also stops at the end of the list, so the last row can be shorter
                // than cols.
                for (int j = 0; j < cols && imageIndex < pictures.size(); ++j, ++imageIndex) {
                    ImageView img = new ImageView(context);
                    int blank = context.getResources().getDimensionPixelSize(
                            R.dimen.sns_photo_item_blank);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(fixedWidth, fixedHeight);
                    // Only right and bottom margins are set, giving the blank between cells and
                    // below each row.
                    params2.setMargins(0, 0, blank, blank);
                    img.setLayoutParams(params2);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // Each image is wrapped in its own LinearLayout, the parent type its
                    // LinearLayout.LayoutParams are meant for, and the wrapper is what the
                    // TableRow holds.
                    LinearLayout layout = new LinearLayout(context);
                    feedLoader.loadPhoto(img, pictures.get(imageIndex).image.url);
                    snsLoader.cancelPending(img);
                    layout.addView(img);

                    img.setOnClickListener(new NoOpClickListenerB());
                    row.addView(layout);
                }
                table.addView(row, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        return;
    }

    /**
     * Same layout rules as bindPhotoGrid, applied to a status entry's attachments. The loader
     * calls and the click listeners differ. With a null cacheView the views are looked up in the
     * Activity.
     */
    public static void bindStatusPhotos(Context context, ViewStub rootSingle,
            ViewStub rootMulti, View cacheView, WeiboInfo model,
            PhotoLoader snsLoader, ContactPortraitLoader contactLoader) {
        AttachmentList list = model.attachments;
        if (list == null || list.attachments == null || list.attachments.size() <= 0) {
            rootSingle.setVisibility(View.GONE);
            rootMulti.setVisibility(View.GONE);
            return;
        }

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        ArrayList<SnsStruct.AttachmentInfo> pictures = list.attachments;
        if (pictures.size() == 1) {
            // 单张图片
            snsLoader.addSingleSet(pictures.get(0).url);

            rootSingle.setVisibility(View.VISIBLE);
            rootMulti.setVisibility(View.GONE);

            SnsViewUtil.inflateStub(rootSingle);
            ImageView image = null;
            if (cacheView == null) {
                image = (ImageView) ((Activity) context).findViewById(R.id.imageview_single);
            } else {
                image = (ImageView) cacheView.findViewById(R.id.imageview_single);
            }
            image.setMaxWidth(screenWidth);
            image.setMaxHeight(screenWidth);

            // The size of the single image follows the same ratio rules and clamping as in
            // bindPhotoGrid, using the attachment's width and height.
            float px = 0;
            float py = 0;
            int fx = pictures.get(0).width;
            int fy = pictures.get(0).height;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            params.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(
                            R.dimen.sns_pic_margin_bottom));
            if (fx != 0 && fy != 0) {
                ImageView.ScaleType mType = ImageView.ScaleType.CENTER_CROP;
                float ratio = (float) fx / (float) fy;
                if (ratio <= 0) {
                    px = screenWidth / 3;
                    py = px / fx * fy;
                } else if (ratio < 1 && ratio > 0) {
                    if (fx <= screenWidth / 3) {
                        px = screenWidth / 3;
                        py = px / fx * fy;
                    } else {
                        px = screenWidth;
                        py = px / fx * fy;
                    }
                } else if (ratio == 1) {
                    if (fx <= screenWidth / 3) {
                        py = px = screenWidth / 3;
                    } else {
                        py = px = screenWidth;
                    }
                } else if (ratio > 1 && ratio < 3) {
                    if (fy <= screenWidth / 3) {
                        py = screenWidth / 3;
                        px = py / fy * fx;
                    } else {
                        px = screenWidth;
                        py = px / fx * fy;
                    }
                } else if (ratio >= 3) {
                    py = screenWidth / 3;
                    px = py / fy * fx;
                }
                if (py > screenWidth) {
                    py = screenWidth;
                }
                if (px > screenWidth) {
                    px = screenWidth;
                }
                params.width = (int) px;
                params.height = (int) py;
                image.setScaleType(mType);
            } else {
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                image.setScaleType(ImageView.ScaleType.FIT_START);
            }
            image.setLayoutParams(params);
            // A single picture loads its type-3 thumbnail, while grid cells below load the
            // attachment url itself.
            String imgUrl = MediaFileHelper.getThumbPathWithType(pictures.get(0).url, 3);
            snsLoader.loadPhoto(image, imgUrl);
            if (contactLoader != null) {
                contactLoader.removeView(image);
            }
            // The single-photo tap gets the whole attachment list.
            image.setOnClickListener(new SinglePhotoClickListener(context, list));
        } else {
            // 多张图片
            int maxBlank = context.getResources().getDimensionPixelSize(R.dimen.sns_photo_item_blank);
            int fixedWidth = 0;
            int fixedHeight = 0;
            switch (pictures.size()) {
                case 2:
                    fixedWidth = (screenWidth - maxBlank) / 2;
                    fixedHeight = fixedWidth * 300 / 216;
                    break;
                case 3:
                    fixedWidth = (screenWidth - 2 * maxBlank) / 3;
                    fixedHeight = fixedWidth * 200 / 143;
                    break;
                case 4:
                    fixedWidth = (screenWidth - maxBlank) / 2;
                    fixedHeight = fixedWidth * 150 / 216;
                    break;
                default:
                    fixedWidth = fixedHeight = (screenWidth - 2 * maxBlank) / 3;
                    break;
            }

            rootSingle.setVisibility(View.GONE);
            rootMulti.setVisibility(View.VISIBLE);

            SnsViewUtil.inflateStub(rootMulti);
            TableLayout table = null;
            if (cacheView == null) {
                table = (TableLayout) ((Activity) context).findViewById(R.id.table_image_multi);
            } else {
                table = (TableLayout) cacheView.findViewById(R.id.table_image_multi);
            }
            table.removeAllViews();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) table.getLayoutParams();
            params.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(
                    R.dimen.sns_pic_margin_bottom));
            int rows = 3;
            int cols = 3;
            if (pictures.size() == 4) {
                rows = 2;
                cols = 2;
            } else {
                if (pictures.size() % 3 == 0) {
                    rows = pictures.size() / 3;
                } else {
                    rows = pictures.size() / 3 + 1;
                }
            }
            int imageIndex = 0;
            for (int i = 0; i < rows; ++i) {
                TableRow row = new TableRow(context);

                for (int j = 0; j < cols && imageIndex < pictures.size(); ++j, ++imageIndex) {
                    ImageView img = new ImageView(context);
                    int blank = context.getResources().getDimensionPixelSize(
                            R.dimen.sns_photo_item_blank);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(fixedWidth, fixedHeight);
                    params2.setMargins(0, 0, blank, blank);
                    img.setLayoutParams(params2);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    LinearLayout layout = new LinearLayout(context);
                    String imgUrl = pictures.get(imageIndex).url;
                    // The grid loader also receives the entry's ctime and the picture count along
                    // with the url.
                    snsLoader.loadPhoto(context, img, imgUrl, model.ctime, pictures.size());
                    if (contactLoader != null) {
                        contactLoader.removeView(img);
                    }
                    layout.addView(img);

                    // Each cell's listener stores its own index into the attachment list, so a tap
                    // can open the matching photo.
                    img.setOnClickListener(new IndexedPhotoClickListener(context, imageIndex,
                                    list));
                    row.addView(layout);
                }
                table.addView(row, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        return;
    }

    /**
     * Shows a shared web item with its large image. isLinkRight is true here. contactLoader and
     * cacheView are used without null checks, so both must be non-null, even though bindSharedText
     * itself accepts a null cacheView.
     */
    public static void bindSharedPhoto(Context context, ViewStub rootTitle,
            ViewStub rootSign, View cacheView, SnsWebInfo shareInfo, String bigUrl,
            com.quararex.tt.sns.photo.PhotoLoader snsLoader, ContactPortraitLoader contactLoader) {
        bindSharedText(context, rootTitle, rootSign, cacheView, shareInfo, bigUrl, true);

        ImageView image = (ImageView) cacheView.findViewById(R.id.imageview_image);
        if (TextUtils.isEmpty(bigUrl)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            // The large image is loaded by contactLoader, and snsLoader drops anything pending for
            // the same view.
            contactLoader.loadPhoto(image, bigUrl);
            snsLoader.cancelPending(image);
        }
    }

    /**
     * Fills the title stub and the signature stub of a shared web item. The title stub is hidden
     * only when title, description and path are all empty. The signature stub follows
     * shareInfo.comment on its own.
     */
    private static void bindSharedText(Context context, ViewStub rootTitle,
            ViewStub rootSign, View cacheView, SnsWebInfo shareInfo, String path, boolean isLinkRight) {
        if (TextUtils.isEmpty(shareInfo.title) && TextUtils.isEmpty(shareInfo.description)
                && TextUtils.isEmpty(path)) {
            rootTitle.setVisibility(View.GONE);
        } else {
            rootTitle.setVisibility(View.VISIBLE);
            SnsViewUtil.inflateStub(rootTitle);
            TextView wholeTitleText = null;
            TextView rightTitleText = null;
            TextView contentText = null;
            LinearLayout publicAreaLayout = null;

            if (cacheView == null) {
                wholeTitleText = (TextView) ((Activity) context)
                        .findViewById(R.id.textview_title_whole);
                rightTitleText = (TextView) ((Activity) context)
                        .findViewById(R.id.textview_title_right);
                contentText = (TextView) ((Activity) context)
                        .findViewById(R.id.textview_content);
                publicAreaLayout = (LinearLayout) ((Activity) context)
                        .findViewById(R.id.layout_public_area);
            } else {
                wholeTitleText = (TextView) cacheView
                        .findViewById(R.id.textview_title_whole);
                rightTitleText = (TextView) cacheView
                        .findViewById(R.id.textview_title_right);
                contentText = (TextView) cacheView
                        .findViewById(R.id.textview_content);
                publicAreaLayout = (LinearLayout) cacheView
                        .findViewById(R.id.layout_public_area);
            }
            // Both title views stay hidden. Only contentText carries text, taken from the title,
            // or from the description when the title is empty.
            wholeTitleText.setVisibility(View.GONE);
            rightTitleText.setVisibility(View.GONE);
            publicAreaLayout.setVisibility(View.VISIBLE);

            String shareText = shareInfo.title;
            if (TextUtils.isEmpty(shareText)) {
                shareText = shareInfo.description;
            }
            if (!TextUtils.isEmpty(shareText)) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(shareText);
            } else {
                contentText.setVisibility(View.GONE);
            }
            // The click opens the link through ExplorerLinkListener, which receives isLinkRight
            // and the image path, so the photo and image variants can behave differently.
            publicAreaLayout.setOnClickListener(new ExplorerLinkListener(shareInfo, isLinkRight,
                    context, path));
        }

        if (TextUtils.isEmpty(shareInfo.comment)) {
            rootSign.setVisibility(View.GONE);
        } else {
            rootSign.setVisibility(View.VISIBLE);
            SnsViewUtil.inflateStub(rootSign);
            TextView objSign = null;
            if (cacheView == null) {
                objSign = (TextView) ((Activity) context).findViewById(R.id.textview_sign);
            } else {
                objSign = (TextView) cacheView.findViewById(R.id.textview_sign);
            }
            objSign.setText(shareInfo.comment);
        }
    }

    /**
     * Colours the links of textView and opens them. No link does nothing more, one link opens
     * directly, and several links are offered in a chooser dialog.
     */
    public static void openLinks(Context context, TextView textView) {
        URLSpan[] spans = textView.getUrls();
        textView.setLinkTextColor(context.getResources().getColorStateList(R.color.sns_link_selector));
        if (spans.length == 0) {
            return;
        } else if (spans.length == 1) {
            Uri uri = Uri.parse(spans[0].getURL());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Browser.EXTRA_APPLICATION_ID set to this package lets a browser reuse the same
            // window for links from this app instead of opening a new one each time.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET removes the opened activity from this task when
            // the task is reset from the launcher.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            try {
                // Any failure to start the activity is caught, for example when no app handles the
                // uri, so the tap cannot crash the caller.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The dialog lists the urls taken from the spans. UrlDialogListener gets the same
            // list, so a tapped row index maps to the right url.
            ArrayList<String> urls = DataProviderUtil.extractUrls(spans);
            LinkListAdapter adapter = new LinkListAdapter(
                            context, android.R.layout.select_dialog_item, urls, context);
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            UrlDialogListener dialogListener =
                    new UrlDialogListener(urls, context);
            b.setTitle(R.string.select_link_title);
            b.setCancelable(true);
            b.setAdapter(adapter, dialogListener);
            b.setNegativeButton(android.R.string.cancel, new DismissDialogListener());

            b.show();
        }
    }

    /**
     * Renders up to four comments as clickable rows plus a "more" row. Each row shows the sender,
     * an optional reply target and the comment text. The container is cleared first because the
     * cached view may still hold another item's rows.
     */
    public static void bindComments(Handler handler, Context context, ViewStub root,
            View cacheView, WeiboInfo model) {
        if (model.comments == null || model.comments.items == null || model.comments.items.size() <= 0) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            SnsViewUtil.inflateStub(root);
            LinearLayout comments = (LinearLayout) cacheView.findViewById(R.id.layout_comment);
            comments.removeAllViews();

            ArrayList<CommentInfo> list = model.comments.items;

            long num = 0;
            // num is the row count. With 4 or fewer comments each one gets a row. With 5 or more,
            // rows 0 to 3 are comments and index 4 becomes the "more" row, so 7 comments show 4 of
            // them plus "more".
            if (list.size() <= 4) {
                num = list.size();
            } else {
                num = 5;
            }

            for (int i = 0; i < num; ++i) {
                if (i == 4) {
                    TextView moreText = new TextView(context);
                    Drawable pic = context.getResources().getDrawable(R.drawable.ic_sns_comment_blue);
                    // The "more" row gets a transparent drawable sized like the comment icon, so
                    // its text lines up with the comment rows.
                    Drawable transPic = context.getResources().getDrawable(R.color.transparent);
                    transPic.setBounds(0, 0, pic.getMinimumWidth(), pic.getMinimumHeight());
                    moreText.setCompoundDrawables(transPic, null, null, null);
                    moreText.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(
                            R.dimen.sns_comment_margin_pic_left));
                    int v = context.getResources().getDimensionPixelSize(
                            R.dimen.sns_comment_margin_top);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, v, 0, 0);
                    moreText.setLayoutParams(params);
                    // The "more" text shows model.comments.total, which can exceed the number of
                    // loaded items.
                    moreText.setText(context.getResources().getString(R.string.sns_comment_more,
                            model.comments.total));
                    moreText.setTextColor(context.getResources().getColor(R.color.sns_text_blue));
                    moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            context.getResources().getDimensionPixelSize(R.dimen.sns_text_size));
                    comments.addView(moreText);
                    moreText.setOnClickListener(new MoreCommentClickListener(context, model));
                } else {
                    long uin = list.get(i).sender;
                    CommentInfo comment = list.get(i);

                    ChatMessage userInfo = UserInfoInterface.getUserInfo(uin);
                    if (userInfo == null || userInfo.displayName == null) {
                        UserInfoInterface.loadUserInfosWithCallback(
                                new long[] {uin}, new IndexedTask());
                    }

                    LinearLayout layout = new LinearLayout(context);
                    layout.setBackgroundResource(R.drawable.sns_text_bg_selector);
                    TextView nameText = new TextView(context);
                    Drawable pic = context.getResources().getDrawable(R.drawable.ic_sns_comment_blue);
                    Drawable transPic = null;
                    // Only the first row shows the comment icon. Later rows use a transparent
                    // drawable with the same bounds to keep their text aligned under the first.
                    if (i == 0) {
                        transPic = pic;
                    } else {
                        transPic = context.getResources().getDrawable(R.color.transparent);
                    }
                    transPic.setBounds(0, 0, pic.getMinimumWidth(), pic.getMinimumHeight());
                    nameText.setCompoundDrawables(transPic, null, null, null);
                    nameText.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(
                            R.dimen.sns_comment_margin_pic_left));
                    int v = context.getResources().getDimensionPixelSize(
                            R.dimen.sns_comment_margin_top);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, v, 0, 0);
                    nameText.setLayoutParams(params);
                    nameText.setHighlightColor(context.getResources().getColor(R.color.lightgray));
                    nameText.setBackgroundResource(R.drawable.sns_text_transparent_selector);
                    nameText.setTextColor(context.getResources().getColor(R.color.sns_text_comment));
                    nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                            .getDimensionPixelSize(R.dimen.sns_text_size));

                    // An unresolved name falls back to the numeric uin, and a profile load is
                    // started above for the next rebind. The reply target below gets the same
                    // treatment.
                    String displayName = UserInfoInterface.getUserNickname(uin);
                    if (displayName == null || displayName.trim().equals("")) {
                        displayName = String.valueOf(uin);
                    }
                    SpannableString name = new SpannableString(displayName);
                    name.setSpan(new SnsActivitySpan(context, uin, 0L), 0, displayName.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    nameText.append(name);

                    // A non-zero parentSender marks a reply. The row then reads sender, reply
                    // label, replied-to user, and then the content.
                    if (list.get(i).parentSender != 0) {
                        String replyText = context.getResources().getString(R.string.sns_detail_reply);
                        SpannableString newReplyString = new SpannableString(replyText);
                        newReplyString.setSpan(new ForegroundColorSpan(context.getResources()
                                .getColor(R.color.sns_text_comment)), 0, replyText.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        nameText.append(newReplyString);
                        ChatMessage userInfo2 = UserInfoInterface.getUserInfo(list.get(i).parentSender);
                        if (userInfo2 == null || userInfo2.displayName == null) {
                            UserInfoInterface.loadUserInfosWithCallback(
                                    new long[] {list.get(i).parentSender}, new IndexedTask());
                        }

                        String replyName = UserInfoInterface.getUserNickname(list.get(i).parentSender);
                        if (replyName == null || replyName.trim().equals("")) {
                            replyName = String.valueOf(list.get(i).parentSender);
                        }
                        SpannableString nameReply = new SpannableString(replyName);
                        nameReply.setSpan(new SnsActivitySpan(context, list.get(i).parentSender, 0L), 0,
                                replyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        nameText.append(nameReply);
                    }

                    nameText.append(" ");

                    // Newlines are stripped so each comment stays a single run of text after the
                    // name.
                    String text = list.get(i).content.replace("\n", "");
                    CharSequence seq = MsgInputEditText.formatMessageSmall(text);
                    SpannableString commentString = new SpannableString(seq);
                    // The span covers only the comment text, so taps on it go to CommentSpan while
                    // taps on the names go to their user spans.
                    commentString.setSpan(new CommentSpan(context, handler, model, comment), 0,
                            seq.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    nameText.append(commentString);
                    nameText.setMovementMethod(LinkMovementMethod.getInstance());
                    // The long-press menu gets the original content, newlines included, rather
                    // than the stripped text shown.
                    bindLongPressMenu(layout, context, list.get(i).content);
                    layout.setOnClickListener(new CommentClickListener(comment, handler, model,
                                    context));
                    layout.addView(nameText);
                    comments.addView(layout);
                }
            }
        }
    }

    /**
     * Puts the feedback buttons of a recycled row into a neutral state: no listeners, and the like
     * button showing the unliked icon and text. The application context is used because no Context
     * is passed in.
     */
    public static void resetFeedbackButtons(ViewStub root, View cacheView) {
        SnsViewUtil.inflateStub(root);
        LinearLayout comment = (LinearLayout) cacheView.findViewById(R.id.layout_feedback_comment);
        comment.setOnClickListener(null);

        LinearLayout like = (LinearLayout) cacheView.findViewById(R.id.layout_feedback_like);
        like.setOnClickListener(null);

        TextView likeButton = (TextView) cacheView.findViewById(R.id.tv_like);
        likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sns_like, 0, 0, 0);
        likeButton.setText(TTApp.appContext.getResources().getString(
                R.string.sns_feedback_unliked));

        LinearLayout more = (LinearLayout) cacheView.findViewById(R.id.layout_feedback_more);
        more.setOnClickListener(null);
    }

    /**
     * Shows shareInfo.comment in the signature stub, or hides the stub when shareInfo or its
     * comment is missing or empty.
     */
    public static void bindSignature(ViewStub root, View cacheView, SnsShareInfo shareInfo) {
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.comment)) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            SnsViewUtil.inflateStub(root);
            TextView objSign = (TextView) cacheView.findViewById(R.id.textview_sign);
            objSign.setText(shareInfo.comment);
        }
    }

    public static void bindLongPressMenu(View root, Context context, String content) {
        bindLongPressMenu(root, context, content, null);
    }

    public static void bindLongPressMenu(View root, Context context, String content, String imgUrl) {
        root.setOnLongClickListener(new TextLongClickListener(context, imgUrl, content));
    }

    /**
     * An inflated ViewStub removes itself from its parent, so a non-null ViewGroup parent means it
     * has not been inflated yet. Calling inflate a second time would throw, which lets bind
     * methods call this on every rebind.
     */
    private static void inflateStub(ViewStub stub) {
        if (stub.getParent() != null && stub.getParent() instanceof ViewGroup) {
            stub.inflate();
        }
    }

    /**
     * Cuts model.content to the cached character limit. With a limit of 2001, a 2500-character
     * text keeps its first 2001 characters, and shorter or null content is left unchanged.
     */
    public static void truncateContent(WeiboInfo model) {
        if (model.content != null && model.content.length() > getMaxCharsPerLine()
                && getMaxCharsPerLine() >= 0) {
            model.content = model.content.substring(0, getMaxCharsPerLine());
        }
    }

    public static void showDuplicateError(Context context) {
        Toast toast = Toast.makeText(context, R.string.sns_request_duplicate, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Like bindSharedPhoto, but with isLinkRight false and the type-1 thumbnail loaded by
     * snsLoader. It accepts a null cacheView, a missing image view and a null contactLoader.
     */
    public static void bindSharedImage(Context context, ViewStub rootTitle, ViewStub rootSign,
            View cacheView, SnsWebInfo shareInfo, String thumbUrl,
            com.quararex.tt.sns.photo.PhotoLoader snsLoader, ContactPortraitLoader contactLoader) {
        // The thumbUrl given to the title area is the same value used for the image, so an empty
        // thumbUrl also counts as having no path when deciding whether to hide the title stub.
        bindSharedText(context, rootTitle, rootSign, cacheView, shareInfo, thumbUrl, false);

        ImageView image = null;
        if (cacheView == null) {
            image = (ImageView) ((Activity) context).findViewById(R.id.imageview_image);
        } else {
            image = (ImageView) cacheView.findViewById(R.id.imageview_image);
        }
        if (image != null) {
            if (TextUtils.isEmpty(thumbUrl)) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                snsLoader.loadPhoto(image, MediaFileHelper.getThumbPathWithType(thumbUrl, 1));
                if (contactLoader != null) {
                    contactLoader.removeView(image);
                }
            }
        }
    }
}
