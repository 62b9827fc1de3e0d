/*
 * Main-thread handler that turns numbered messages into updates on an SNSActivity. These cover
 * header and list reloads, a compose-failure toast, removing or updating one post, copying or
 * editing post text, a delete dialog and scrolling to the top. It reaches the activity only
 * through a WeakReference and drops a message once the activity has been collected. Messages about
 * one post find the stored copy with indexOfItem and do nothing when it returns a negative index.
 */
package com.quararex.tt.sns.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.baseui.SnsViewUtil;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.util.SystemUtils;

import java.lang.ref.WeakReference;

class SnsActivityHandler extends Handler
{

    /**
     * Weak, so queued messages do not keep a finished activity in memory.
     */
    private final WeakReference activityRef;

    public SnsActivityHandler(SNSActivity activity) {


        activityRef = new WeakReference(activity);

    }


    @Override
    public void handleMessage(Message msg)
    {

        SNSActivity sns = ((SNSActivity)activityRef.get());


        if (sns == null)
        {

            return;

        }

        switch (msg.what)
        {

        // 34: the own cover was set; 36: a cover was downloaded. The header shows it again.
        case 34:
            sns.updateHeader();
            sns.startLoad();
            break;

        case 36:
            sns.updateHeader();
            sns.startLoad();
            break;

        // 37 only redraws the list from the items already held.
        case 37:
            sns.adapter.notifyDataSetChanged();
            break;

        case 38:
            sns.startLoadTask();
            break;

        case 39:
            sns.startLoad();
            break;

        case 40:
            // The toast appears only while isActivityRun is set, so a failure reported in the
            // background shows nothing.
            if (sns.isActivityRun)
            {
                Toast.makeText(sns, R.string.sns_compose_failure,
                        Toast.LENGTH_SHORT).show();
            }
            break;

        case 41:
            sns.refreshList();
            break;

        case 42:
            sns.applyListMessage(msg);
            break;

        // Removes the matching post and its cached image, lowers cursor by one, then refreshes the
        // list and the empty state; for example 5 items with cursor 20 and a match at index 2
        // become 4 items with cursor 19.
        case 44:
        {
            WeiboInfo weibo = (WeiboInfo) msg.obj;
            int index = sns.indexOfItem(weibo);
            if (index >= 0)
            {
                sns.cursor--;
                sns.items.remove(index);
                sns.imageCache.remove(weibo.weiboId);
                sns.adapter.notifyDataSetChanged();
                sns.updateEmptyState();
            }
        }
            break;

        // Copies the favored flag onto the stored item and moves the count by one in the same
        // direction. Items without favors only get the flag.
        case 45:
        {
            WeiboInfo weibo = (WeiboInfo) msg.obj;
            int index = sns.indexOfItem(weibo);
            if (index >= 0)
            {
                sns.items.get(index).favored = weibo.favored;
                if (sns.items.get(index).favors != null)
                {
                    if (weibo.favored)
                    {
                        // For example a count of 3 becomes 4, and addFavor adds an entry to users;
                        // the else branch takes 4 back to 3.
                        sns.items.get(index).favors.count += 1;
                        SnsViewUtil.addFavor(sns.items.get(index), sns.items
                                .get(index).favors.users);
                    }
                    else
                    {
                        sns.items.get(index).favors.count -= 1;
                        SnsViewUtil.removeFavor(sns.items.get(index).favors.users);
                    }
                }
                sns.adapter.notifyDataSetChanged();
            }
        }
            break;

        // The favorite task gets the stored copy from items, not the object carried by the
        // message.
        case 46:
        {
            WeiboInfo weibo = (WeiboInfo) msg.obj;
            int index = sns.indexOfItem(weibo);
            if (index >= 0)
            {
                sns.startFavoriteTask(sns.items.get(index));
            }
        }
            break;

        // With nOptType 1, stContent is copied to the clipboard; any other value replaces the
        // content of the item whose weiboId equals stWeiboId, and a null or empty id changes
        // nothing.
        case 47:
            Bundle bundle = (Bundle) msg.obj;
            if (bundle.getInt("nOptType") == 1)
            {
                SystemUtils.copyTextWithToast(sns, bundle
                        .getString("stContent"));
            }
            else
            {
                String id = bundle.getString("stWeiboId");
                if (id != null && id.length() > 0)
                {
                    for (int i = 0; i < sns.items.size(); i++)
                    {
                        if (sns.items.get(i).weiboId.equals(id))
                        {
                            sns.items.get(i).content =
                                    bundle.getString("stContent");
                            sns.adapter.notifyDataSetChanged();
                            // Only the first item with that id is updated.
                            break;
                        }
                    }
                }

            }

            break;

        case 49:
        {
            Bundle bundle2 = (Bundle) msg.obj;
            // A null payload shows no dialog.
            if (bundle2 != null)
            {
                sns.showDeleteDialog(sns, bundle2);
            }
        }
            break;

        case 50:
            // Scrolls to the top only when lastUpdateTime equals getSelfImid and both the list
            // view and the adapter exist.
            if ((sns.lastUpdateTime == MessageInterface
                    .getSelfImid()))
            {
                if (sns.listView != null && sns.adapter != null)
                {
                    sns.listView.setSelection(0);
                }

            }
            break;

        default:
            break;
        }

    }
}
