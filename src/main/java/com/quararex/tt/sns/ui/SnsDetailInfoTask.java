/*
 * Background task that queries one post by owner and id, parses it with parseWeibo and stores it
 * as activity.weibo. The returned integer reuses SnsViewUtil's TYPE_ constants as status codes.
 * TYPE_ONE_IMAGE marks a parsed post, and TYPE_TEXT marks missing data, bad JSON or a null parse.
 * TYPE_MULTI_IMAGE marks a null result or a nonzero code. onPostExecute binds the content for the
 * first, shows the request error for the last, and does nothing for TYPE_TEXT.
 */
package com.quararex.tt.sns.ui;

import android.os.AsyncTask;

import com.quararex.tt.sns.baseui.SnsViewUtil;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.SnsJsonParser;
import com.quararex.tt.sns.module.SnsMediaRef;
import com.quararex.tt.sns.module.WeiboInfo;

import org.json.JSONException;
import org.json.JSONObject;

class SnsDetailInfoTask extends AsyncTask<Void, Integer, Integer>
{
    SNSDetailActivity activity;

    SnsDetailInfoTask(SNSDetailActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected Integer doInBackground(Void... params)
    {
        Thread.currentThread().setName(
                SnsDetailInfoTask.class.getCanonicalName() + "#AsyncTask");

        SnsMediaRef result = SnsFacade.queryUserItem(activity.ownerId,
                activity.weiboStrId);
        int status = SnsViewUtil.TYPE_TEXT;
        if (result != null && result.code == 0)
        {

            if (result != null && result.code == 0)
            {
                if (result.data != null)
                {
                    JSONObject jsonObject;
                    try
                    {
                        jsonObject = new JSONObject(result.data);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        return SnsViewUtil.TYPE_TEXT;
                    }

                    WeiboInfo wb = SnsJsonParser.parseWeibo(jsonObject, false);

                    if (wb == null)
                    {
                        status = SnsViewUtil.TYPE_TEXT;
                    }
                    else
                    {
                        // Set on the worker thread; bindContent reads it later on the main thread
                        // in onPostExecute.
                        activity.weibo = wb;
                        status = SnsViewUtil.TYPE_ONE_IMAGE;
                    }
                }
                else
                {
                    status = SnsViewUtil.TYPE_TEXT;
                }

            }
        }
        else
        {
            status = SnsViewUtil.TYPE_MULTI_IMAGE;
        }

        return status;
    }

    protected void onPostExecute(Integer status)
    {

        if (status.intValue() == SnsViewUtil.TYPE_ONE_IMAGE)
        {
            activity.bindContent();
        }
        if (status.intValue() == SnsViewUtil.TYPE_MULTI_IMAGE)
        {
            SnsViewUtil.showRequestError(activity);
        }

    }
}
