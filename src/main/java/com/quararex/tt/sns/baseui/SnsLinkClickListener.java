package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.uipublic.ExplorerActivity;
import com.quararex.tt.sns.module.SnsShareInfo;

/**
 * Opens the shared link in ExplorerActivity. Nothing happens when url is null or empty.
 */
final class SnsLinkClickListener implements View.OnClickListener
{
	final SnsShareInfo detail;
            
	
    final Context context;
    final String title;
    final String url;
    
    SnsLinkClickListener(SnsShareInfo detail, Context context,
                          String title, String url) {
		this.detail = detail;
		this.context = context;
		this.title = title;
		this.url = url;
    }
    
    public void onClick(View view)
    {
        if(!TextUtils.isEmpty(detail.url))
        {
        	// The page title comes from a resource. The title field is passed separately, after
        	// the shared title and content.
        	String title = context.getResources().getString(R.string.public_sns_detail_title);
        	ExplorerActivity.launchActivity(context, title, detail.url, detail.title, detail.content,
        			this.title, url, detail.mpId, detail.msgId, detail.subMsgId);
        }
    }
}
