/*
 * Handles the item picked in a share menu, reading the share fields of the ExplorerBaseActivity it
 * was built with to decide what to open.
 */
package com.quararex.tt.newmessage.uipublic;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.quararex.tt.chat.ui.SelectRecentActivity;
import com.quararex.tt.util.SystemUtils;

class ShareMenuClickListener implements DialogInterface.OnClickListener {
    
    final ExplorerBaseActivity activity; 
    ShareMenuClickListener(ExplorerBaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the item's position, so the menu using this listener must keep this order; an
        // unknown position does nothing.
        switch (which) {
        // 发送
        case 0:
            Intent i = new Intent(activity, SelectRecentActivity.class);
            i.putExtra("model", 2);                           
            // The result comes back to the activity under request code 1.
            activity.startActivityForResult(i, 1);
            break;
        // 分享
        case 1:
            // With ShareType.DEFAULT, neither branch runs and nothing opens.
            if (activity.mShareType == ShareStruct.ShareType.PUBLIC) {
                // mSubMsgId fills the last parameter of launchPublicToSns, which stores it back
                // into mSubMsgId.
                SharePublicActivity.launchPublicToSns(activity, 
                        activity.mShareTitle, activity.mShareContent, activity.mLoadUrl, 
                        activity.mPicUrl,  activity.mPicLocal,
                        activity.mPId, activity.mMsgId, activity.mSubMsgId);
            } else if (activity.mShareType == ShareStruct.ShareType.URL) {
                SharePublicActivity.launchUrlToSns(activity, 
                        activity.content_url, activity.pic_url, activity.description, activity.appid);
            }
            break;
        // 字号调整
        case 2:
            activity.mLayoutSize.setVisibility(View.VISIBLE);
            break;
        // 用浏览器打开
        case 3:
            SystemUtils.openUrl(activity, activity.mLoadUrl);
            break;
        } 
        
    }
    
}
