/*
 * When a feed item shrinks back, cuts the post's content to SnsViewUtil.getMaxCharsPerLine
 * characters and redraws the list. The cut happens only when the post at that position still has
 * the given weiboId. If the item lies above the first visible row, the list then scrolls back to
 * it.
 */
package com.quararex.tt.sns.ui;

import com.quararex.tt.sns.baseui.OnShrinkupListener;
import com.quararex.tt.sns.baseui.SnsViewUtil;
import com.quararex.tt.sns.module.SnsMessage;

class FeedItemChangeListener implements OnShrinkupListener {
    final FeedActivity activity;

    FeedItemChangeListener(FeedActivity context) {
        activity = context;
    }

    @Override
    public void onShrinkup(int position, String weiboId) {
        if (((SnsMessage) activity.feeds.get(position)).weibo.weiboId.equals(weiboId)) {
            if (((SnsMessage) activity.feeds.get(position)).weibo.content
                    .length() > SnsViewUtil.getMaxCharsPerLine()) {
                ((SnsMessage) activity.feeds.get(position)).weibo.content = ((SnsMessage) activity.feeds
                        .get(position)).weibo.content.substring(0,
                        SnsViewUtil.getMaxCharsPerLine());
            }

            activity.feedAdapter.notifyDataSetChanged();
        }

        // setSelection adds the header count because list rows include header views. For example,
        // item 3 with one header selects row 4.
        if (position < activity.listView.getFirstVisiblePosition()) {
            activity.listView.setSelection((position + activity.listView
                    .getHeaderViewsCount()));
        }
    }
}
