/*
 * Holds one recipient and its delivery status text for DeliveryReportAdapter rows.
 */
package com.quararex.tt.sms.adapter;

public class DeliveryReportItem {
    String recipient;
    String status;

    public DeliveryReportItem(String recipient, String status) {
        this.recipient = recipient;
        this.status = status;
    }
}
