/*
 * Loads up to 20 feed items in the background and merges them into the feed list on the UI thread.
 * A pull-to-refresh starts fresh, and a load-more continues after the last shown item. loadFeed
 * queries SnsFacade.queryUserItemAndSync, parses the JSON array into pendingFeeds and sets
 * noMoreData from the page size. onFeedLoaded builds oldFeeds from the shown feeds plus the new
 * page; a load-more copies that into feeds. A refresh keeps only the new page in oldFeeds, sends
 * request type 1, sets filter type 0, dispatches event 16898 and resets the image loader.
 * isRefreshing is cleared at the end of every outcome.
 */
package com.quararex.tt.sns.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.facade.SnsTaskSender;
import com.quararex.tt.sns.module.SnsJsonParser;
import com.quararex.tt.sns.module.SnsMediaRef;
import com.quararex.tt.sns.module.SnsMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class FeedLoadTask extends AsyncTask<Void, Void, Boolean> {
    final FeedActivity activity;
    
    FeedLoadTask(FeedActivity context) {
        activity = context;
    }
    
    @Override
    protected Boolean doInBackground(Void... params) {
        return loadFeed(params);
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        onFeedLoaded(result);
    }

    protected Boolean loadFeed(Void... params) {
        Thread thread = Thread.currentThread();
        thread.setName(FeedLoadTask.class.getCanonicalName() + "#AsyncTask");
        // FeedLoadMoreListener and FeedRefreshListener both check loading, so setting it here
        // keeps either one from starting another load while this one runs.
        activity.loading = true;
        activity.listView.setIsRefreshable(false);
        long dwMaxId = 0;
        String curTopId = null;
        // A refresh starts from id 0 with a null top id; load-more continues from the last item's
        // sdid and feedId.
        if (!activity.isRefreshing) {
            if (activity.feeds != null && activity.feeds.size() > 0) {
                dwMaxId = ((SnsMessage) activity.feeds.get(activity.feeds.size() - 1)).sdid;
                curTopId = ((SnsMessage) activity.feeds.get(activity.feeds.size() - 1)).feedId;
            }
        }
        final SnsMediaRef queryRef = SnsFacade.queryUserItemAndSync(dwMaxId,
                curTopId, 20);
        if (queryRef != null && queryRef.code == 0 && queryRef.data != null) {
            JSONArray result = null;
            try {
                result = new JSONArray(queryRef.data);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            activity.pendingFeeds = SnsJsonParser.parseFeedList(result);
            if (activity.pendingFeeds == null) {
                return false;
            } else {
                activity.prefetchPortraits(activity.pendingFeeds);
                // A page shorter than the requested 20 marks the end. For example, 12 items set
                // noMoreData, while 20 clear it so the next last-item event loads again.
                if (activity.pendingFeeds.size() < 20) {
                    activity.noMoreData = true;
                } else {
                    activity.noMoreData = false;
                }
                return true;
            }
        }
        return false;
    }

    protected void onFeedLoaded(Boolean result) {
        // The refresh header and the footer are reset whatever the outcome.
        activity.listView.completeRefresh(null);
        activity.listView.setFooterState(3);

        if (result) {
            activity.canLoadMore = false;
            // oldFeeds starts as a copy of the shown feeds, so the new page is appended after
            // them.
            activity.oldFeeds = new ArrayList<SnsMessage>(activity.feeds);

            // On a refresh the copy is emptied again, so only the new page remains. loading and
            // refreshability are restored here only on the load-more path.
            if (activity.isRefreshing) {
                SnsTaskSender.sendRequestByType(1);
                SnsFacade.setFilterType(0);
                UIEventCenter.dispatchEvent(16898, 0, null);
                activity.imageLoader.reset();
                activity.oldFeeds.clear();
            } else {
                activity.loading = false;
                activity.listView.setIsRefreshable(true);
            }

            // When nothing was kept and results exist, the first new item's sdid and feedId go to
            // markWeiboRead.
            if ((activity.oldFeeds.size() == 0) && (activity.pendingFeeds.size() > 0)) {
                SnsFacade.markWeiboRead(((SnsMessage) activity.pendingFeeds.get(0)).sdid,
                        ((SnsMessage) activity.pendingFeeds.get(0)).feedId);
            }
            // For a load-more with 40 items shown and 20 fetched, oldFeeds ends with 60 items,
            // which then replace feeds.
            activity.oldFeeds.addAll(new ArrayList<SnsMessage>(activity.pendingFeeds));
            activity.pendingFeeds.clear();

            if (!activity.isRefreshing) {
                // update view
                activity.feeds.clear();
                activity.feeds.addAll(new ArrayList<SnsMessage>(activity.oldFeeds));
                activity.oldFeeds.clear();
                activity.feedAdapter.notifyDataSetChanged();
            }

            activity.updateEmptyView();
        } else {
            // On failure, a refresh still sends request type 1 and re-enables load-more, while a
            // load-more restores loading and refreshability. The network toast appears only when
            // no network is available.
            if (activity.isRefreshing) {
                SnsTaskSender.sendRequestByType(1);
                activity.canLoadMore = true;
            } else {
                activity.loading = false;
                activity.listView.setIsRefreshable(true);
            }
            if (!NetWorkUtil.isNetWorkAvailable()) {
                Toast.makeText(activity, R.string.sns_network_failure, Toast.LENGTH_SHORT).show();
            }
        }

        if (activity.isRefreshing) {
            activity.isRefreshing = false;
        }
    }
}
