/*
 * Shrinks an SNS item's text to at most getMaxCharsPerLine characters and brings its row back into
 * view when it is above the first visible row.
 */
package com.quararex.tt.sns.ui;

import com.quararex.tt.sns.baseui.OnShrinkupListener;
import com.quararex.tt.sns.baseui.SnsViewUtil;

class SNSTextUpdateListener implements OnShrinkupListener {
    final SNSActivity owner;
    SNSTextUpdateListener(SNSActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onShrinkup(int pos, String id) {
        if (owner.items.get(pos).weiboId.equals(id)) {
            // Content is overwritten in place: with a limit of 20, a 35-character text keeps only
            // its first 20.
            if (owner.items.get(pos).content.length() > SnsViewUtil.getMaxCharsPerLine())
                 owner.items.get(pos).content = owner.items.get(pos).content.substring(0, SnsViewUtil.getMaxCharsPerLine());
            owner.adapter.notifyDataSetChanged();
        }
        if (pos < owner.listView.getFirstVisiblePosition())
            owner.listView.setSelection(owner.listView.getHeaderViewsCount() + pos);
    }

}
