/*
 * End-of-list listener that loads the next comment page when a reply page exists and hasReplyPage
 * is false. It also requires pages to remain and no load to be running, which it reads from
 * showInput.
 */
package com.quararex.tt.sns.ui;

import com.quararex.tt.sns.adapter.OnEndListener;

class SnsDetailLoadMoreListener implements OnEndListener
{

    SNSDetailActivity activity;

    SnsDetailLoadMoreListener(SNSDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onEnd()
    {
        if (activity.replyPage != null && (!activity.hasReplyPage))
        {
            // For example page 2 with pageCount 3 starts a load, while page 3 of 3 does nothing.
            if (activity.page < activity.replyPage.pageCount && !activity.showInput)
            {
                activity.updateFooter(4);
                activity.updateFooter(1);
                activity.loadNextPage();
            }
        }


    }
}
