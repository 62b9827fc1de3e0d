/*
 * Main-thread handler that maps numbered messages onto SNSDetailActivity updates. These cover the
 * avatar, the nickname, photo rebinding, adapter refreshes, item clicks and option menus, top
 * comments and a duplicate error. It reaches the activity only through a WeakReference and ignores
 * messages after the activity is collected.
 */
package com.quararex.tt.sns.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.quararex.tt.sns.baseui.SnsViewUtil;

class SnsDetailHandler extends Handler
{


    private final WeakReference activityRef;

    public SnsDetailHandler(SNSDetailActivity activity) {


        activityRef = new WeakReference(activity);

    }


    @Override
    public void handleMessage(Message msg)
    {

        SNSDetailActivity sns = ((SNSDetailActivity)activityRef.get());


        if (sns == null)
        {

            return;

        }

        switch (msg.what)
        {

        case 38:
            sns.updateAvatar();
            break;

        case 39:
            sns.commentAdapter.notifyDataSetChanged();
            sns.likeAdapter.notifyDataSetChanged();
            break;

        case 40:
            // Only a String url is evicted; other payloads are ignored.
            if (msg.obj != null && msg.obj instanceof String)
            {
                sns.photoHelper.evictFromCache((String) msg.obj);
                sns.bindPhotos();
            }
            break;

        case 41:
            sns.commentAdapter.notifyDataSetChanged();
            break;

        case 42:
            sns.refreshNickname();
            break;

        case 43:
            // arg1 carries the row position, for both 43 and 44.
            sns.handleItemClick(msg.arg1);
            break;

        case 44:
            sns.showItemOptions(msg.arg1);
            break;

        case 45:
            if (msg.obj != null)
            {
                // The first 45 after autoLoad is set only clears the flag; each later one also
                // reloads comment page 1 before the top comments are replaced.
                if (sns.autoLoad)
                {
                    sns.autoLoad = false;
                }
                else
                {
                    sns.loadComments(1);
                }
                // msg.obj must be an ArrayList, or the cast throws ClassCastException.
                sns.updateTopComments((ArrayList) msg.obj);
            }
            break;

        case 46:
            SnsViewUtil.showDuplicateError(sns);
            break;

        default:
            break;
        }
    }

}
