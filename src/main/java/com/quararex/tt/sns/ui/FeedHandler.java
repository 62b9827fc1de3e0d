/*
 * Routes feed-screen messages by their what code to the FeedActivity. Most codes start a task or
 * refresh part of the view, and some edit the feed list directly. The activity is reached through
 * a WeakReference, and messages that arrive after it has been collected are dropped. feeds holds
 * SnsMessage items whose weibo field is the post, and indexOfFeed finds a post from a WeiboInfo.
 * Each in-place edit ends with feedAdapter.notifyDataSetChanged so the list redraws. Unknown codes
 * do nothing.
 */
package com.quararex.tt.sns.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.sns.baseui.SnsViewUtil;
import com.quararex.tt.sns.module.SnsMessage;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.util.SystemUtils;

import java.lang.ref.WeakReference;

class FeedHandler extends Handler {
    private final WeakReference activityRef;

    public FeedHandler(FeedActivity activity) {
        activityRef = new WeakReference<FeedActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        FeedActivity activity = (FeedActivity)activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            // Codes 34 and 36 both start a refresh task.
            case 34:
                activity.startRefreshTask();
                break;
            case 36:
                activity.startRefreshTask();
                break;
            case 37:
                activity.feedAdapter.notifyDataSetChanged();
                break;
            case 38:
                activity.startLoadTask();
                break;
            case 39:
                activity.refreshNewMsgBar();
                break;
            case 40:
                activity.updateTitle();
                break;
            case 41:
                // The failure toast appears only while isActivityRun is set. Otherwise the message
                // is silently consumed.
                if (activity.isActivityRun) {
                    Toast.makeText(activity, R.string.sns_compose_failure, Toast.LENGTH_SHORT).show();
                }
                break;
            case 42:
                activity.onFeedsLoaded();
                break;
            case 43:
                activity.onFeedMessage(msg);
                break;
            case 44:
                WeiboInfo share = (WeiboInfo) msg.obj;
                int index = activity.indexOfFeed(share);
                // Removes the matching feed from both feeds and cacheMap, which is keyed by weiboId.
                // Items that are not found are ignored.
                if (index >= 0) {
                    activity.feeds.remove(index);
                    activity.cacheMap.remove(share.weiboId);
                    activity.feedAdapter.notifyDataSetChanged();
                    // updateEmptyView runs after the removal because feeds may now be empty.
                    activity.updateEmptyView();
                }
                break;
            // Applies a favorite change from msg.obj to the matching shown post. For example,
            // favored turning true with a count of 4 makes the count 5 and calls addFavor on the
            // users list.
            case 45:
                WeiboInfo favor = (WeiboInfo) msg.obj;
                int index2 = activity.indexOfFeed(favor);
                if (index2 >= 0) {
                    ((SnsMessage) activity.feeds.get(index2)).weibo.favored = favor.favored;
                    // favored is copied first. Then the favor count rises or falls by one, with the matching
                    // addFavor or removeFavor call. Both steps are skipped when favors is null.
                    if (((SnsMessage) activity.feeds.get(index2)).weibo.favors != null) {
                        if (favor.favored) {
                            ((SnsMessage) activity.feeds.get(index2)).weibo.favors.count++;
                            SnsViewUtil.addFavor(((SnsMessage) activity.feeds.get(index2)).weibo,
                                    ((SnsMessage) activity.feeds.get(index2)).weibo.favors.users);
                        } else {
                            ((SnsMessage) activity.feeds.get(index2)).weibo.favors.count--;
                            SnsViewUtil.removeFavor(((SnsMessage) activity.feeds.get(index2)).weibo.favors.users);
                        }
                    }
                    activity.feedAdapter.notifyDataSetChanged();
                }
                break;
            // The favorite task gets the post held in feeds rather than the WeiboInfo from the
            // message, so it works on the shown instance.
            case 46:
                WeiboInfo fav = (WeiboInfo) msg.obj;
                int index3 = activity.indexOfFeed(fav);
                if (index3 >= 0) {
                    activity.startFavoriteTask(((SnsMessage) activity.feeds.get(index3)).weibo);
                }
                break;
            // Reads a Bundle. nOptType 1 copies stContent to the clipboard with a toast. Any other
            // type replaces the content of a post whose weiboId equals stWeiboId. A missing or
            // empty stWeiboId changes nothing.
            case 47:
                Bundle openBundle = (Bundle) msg.obj;
                int optType = openBundle.getInt("nOptType");
                if (optType == 1) {
                    SystemUtils.copyTextWithToast(activity, openBundle.getString("stContent"));
                } else {
                    String weiboId = openBundle.getString("stWeiboId");
                    if (weiboId != null && weiboId.length() > 0) {
                        // The loop stops at the first match, so at most one post is updated.
                        for (int i = 0; i < activity.feeds.size(); i++) {
                            if (((SnsMessage) activity.feeds.get(i)).weibo.weiboId.equals(weiboId)) {
                                ((SnsMessage) activity.feeds.get(i)).weibo.content = openBundle.getString("stContent");
                                activity.feedAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
            case 48:
                activity.startThemeTask();
                break;
            case 49:
                // A null Bundle skips the delete dialog.
                Bundle bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    activity.showDeleteDialog(activity, bundle);
                }
                break;
            case 50:
                // Scrolls to the top only when both listView and feedAdapter exist.
                if (activity.listView != null && activity.feedAdapter != null) {
                    activity.listView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }
}
