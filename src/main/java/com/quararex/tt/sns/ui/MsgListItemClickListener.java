package com.quararex.tt.sns.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.sns.module.SnsDetail;

class MsgListItemClickListener implements AdapterView.OnItemClickListener{
    final MsgListActivity owner;
    MsgListItemClickListener(MsgListActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if ((owner.messages != null) && (owner.messages.size() > arg2)) {
            SnsDetail detail = (SnsDetail) owner.messages.get(arg2);
            if (detail != null)
                SNSDetailActivity.launchForWeibo(owner, false, detail.weibo);
        }
    }

}
