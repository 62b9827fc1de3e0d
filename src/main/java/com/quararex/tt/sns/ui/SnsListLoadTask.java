/*
 * Background task that loads one page of 20 feed items for lastUpdateTime at updateIndex and
 * merges it into the activity's list on the main thread. It sets loading and disables
 * pull-to-refresh for the request, and onPostExecute re-enables both. The exception is the first
 * page when lastUpdateTime equals getSelfImid: there it sends request type 2 and keeps the new
 * items in pendingItems rather than copying them into items. Page 1 replaces the items, and later
 * pages are appended to a copy of them. A failed request decrements updateIndex.
 */
package com.quararex.tt.sns.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.facade.SnsTaskSender;
import com.quararex.tt.sns.module.SnsListPage;
import com.quararex.tt.sns.module.WeiboInfo;

import java.util.ArrayList;
import java.util.List;

class SnsListLoadTask extends AsyncTask<Void, Boolean, Boolean>
{

    SNSActivity activity;

    SnsListLoadTask(SNSActivity activity)
    {

        super();

        this.activity = activity;

    }

    protected Boolean doInBackground(Void... params)
    {
        Thread.currentThread().setName(
                SnsListLoadTask.class.getCanonicalName() + "#AsyncTask");


        activity.loading = true;
        activity.listView.setIsRefreshable(false);
        SnsListPage lp = SnsFacade.queryFeedRange(activity.lastUpdateTime,
                activity.updateIndex, 20);

        if (lp != null && lp.code == 0)
        {
            activity.response = lp;
            if (activity.response.items != null)
            {
                // preloadItems runs on the worker thread before the page is shown.
                activity.preloadItems(activity.response);
            }
            return true;
        }
        else
        {
            // A caller that raised updateIndex from 1 to 2 before this run is back at 1 after a
            // failure, so the same page is asked for again.
            activity.updateIndex--;
            return false;
        }
    }

    protected void onPostExecute(Boolean status)
    {
        activity.listView.completeRefresh(null);
        activity.listView.setFooterState(3);
        if (status)
        {
            activity.hasMore = false;
            // pendingItems starts as a copy of the current items, so a later page is appended
            // after them.
            activity.pendingItems = new ArrayList<WeiboInfo>(activity.items);
            // For the first page the current items are dropped and the image loader is reset.
            if (activity.updateIndex == 1)
            {
                if (activity.lastUpdateTime == MessageInterface
                        .getSelfImid())
                {
                    SnsTaskSender.sendRequestByType(2);
                }
                else
                {
                    activity.loading = false;
                    activity.listView
                            .setIsRefreshable(true);
                }
                activity.snsManager.reset();
                activity.pendingItems.clear();
            }
            else
            {
                activity.loading = false;
                activity.listView.setIsRefreshable(true);
            }
            if (activity.response != null && activity.response.items != null)
            {
                // cursor takes the total reported by the response, not the number of items
                // received.
                activity.cursor = activity.response.total;
                List<WeiboInfo> loadList = new ArrayList<WeiboInfo>(
                        activity.response.items);
                activity.pendingItems.addAll(loadList);
            }
            // For the self feed's first page this block is skipped, so items is left as it was and
            // the new page waits in pendingItems.
            if (activity.updateIndex != 1
                    || activity.lastUpdateTime != MessageInterface
                            .getSelfImid())
            {
                activity.items.clear();
                activity.items
                        .addAll(new ArrayList<WeiboInfo>(activity.pendingItems));
                activity.pendingItems.clear();
                // The adapter is notified only when the list is empty or the page brought items;
                // for example a later page with zero items leaves items unchanged and skips the
                // refresh.
                if (activity.items.size() == 0
                        || (activity.response != null && activity.response.items != null && activity.response.items
                                .size() > 0))
                {
                    activity.adapter.notifyDataSetChanged();
                }
            }
            // Cleared so the next run cannot reuse this response.
            activity.response = null;
            activity.updateEmptyState();
        }
        else
        {
            // updateIndex has already been lowered, so 0 here means the first page failed; for
            // example 1 becomes 0.
            if (activity.updateIndex == 0)
            {
                if (activity.lastUpdateTime == MessageInterface
                        .getSelfImid())
                {
                    SnsTaskSender.sendRequestByType(2);
                }
                else
                {
                    activity.loading = false;
                    activity.listView
                            .setIsRefreshable(true);
                }
                activity.hasMore = true;
            }
            else
            {
                activity.loading = false;
                activity.listView.setIsRefreshable(true);
            }
            // The network toast appears only when no network is available; other failures stay
            // silent.
            if (!NetWorkUtil.isNetWorkAvailable())
            {
                Toast.makeText(activity, R.string.sns_network_failure,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
