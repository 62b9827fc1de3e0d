/*
 * Row view for a delivery report, showing the recipient's contact display name, the status text
 * and an icon picked by matching the status against localized status strings.
 */
package com.quararex.tt.sms.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactDataManager;

public class DeliveryReportListItem extends LinearLayout {
    private TextView mRecipientView;
    private TextView mStatusView;
    private ImageView mIconView;

    DeliveryReportListItem(Context context) {
        super(context);
    }

    public DeliveryReportListItem(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    /**
     * Must be called after inflation has finished, since the child views are looked up in
     * onFinishInflate; status must not be null.
     */
    public final void bind(String recipient, String status) {

        Context context = getContext();
        mRecipientView.setText(ContactDataManager.getDisplayName(context, recipient));
        mStatusView.setText(status);

        // Status is compared with these localized strings, so it must come from the same
        // resources; failed and rejected share the not-delivered icon, and an unmatched status
        // leaves the icon unchanged, which on a recycled row is the previous row's icon.
        String deliveredString = context.getString(R.string.status_received);
        String failedString = context.getString(R.string.status_failed);
        String pendingString = context.getString(R.string.status_pending);
        String rejectedString = context.getString(R.string.status_rejected);

        // Show the proper icon: delivered, failed, pending or rejected.
        if (status.compareTo(deliveredString) == 0) {
            mIconView.setImageResource(R.drawable.ic_sms_mms_delivered);
        } else if (status.compareTo(failedString) == 0) {
            mIconView.setImageResource(R.drawable.ic_sms_mms_not_delivered);
        } else if (status.compareTo(pendingString) == 0) {
            mIconView.setImageResource(R.drawable.ic_sms_mms_pending);
        } else if (status.compareTo(rejectedString) == 0) {
            mIconView.setImageResource(R.drawable.ic_sms_mms_not_delivered);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecipientView = (TextView)findViewById(R.id.recipient);
        mStatusView = (TextView)findViewById(R.id.status);
        mIconView = (ImageView)findViewById(R.id.icon);
    }

}
