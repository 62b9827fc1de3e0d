/*
 * Share screen offering the invite text to Weibo or Renren through ShareUtil, or opening
 * InviteFriend to invite directly. The title back button is bound too and, like every click,
 * reaches BaseTTActivity.onClick after the switch.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.util.ShareUtil;

public class ShareAndInviteActivity extends BaseTTActivity implements View.OnClickListener{

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_with_sina_weibo:
                // Both share targets get the same text from ShareUtil.buildInviteText called with
                // null.
                ShareUtil.shareToWeibo(this, ShareUtil.buildInviteText(null));
                break;
            case R.id.share_with_renren:
                ShareUtil.shareToRenren(this, ShareUtil.buildInviteText(null));
                break;
            case R.id.share_with_invite:
                Intent intent = new Intent();
                intent.setClass(ShareAndInviteActivity.this, InviteFriend.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        
        // Runs after the share action, so any base handling of the click follows it.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_and_invite);
        findViewById(R.id.share_with_sina_weibo).setOnClickListener(this);
        findViewById(R.id.share_with_renren).setOnClickListener(this);
        findViewById(R.id.share_with_invite).setOnClickListener(this);
        
        findViewById(R.id.btn_title_back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
