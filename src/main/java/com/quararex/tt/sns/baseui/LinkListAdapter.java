/*
 * List adapter for link choices. Each row shows a URL prefixed with the icon of the activity that
 * would handle viewing it, and a "tel:" link is shown as a formatted phone number.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quararex.tt.util.AppLogger;

import java.util.List;

/*package*/final class LinkListAdapter extends ArrayAdapter {
	final Context context;
	/**
	 * resId and items go to ArrayAdapter. Only packageContext is kept, and it is used to look up
	 * handler icons.
	 */
	LinkListAdapter(Context context, int resId, List items, Context packageContext) {
		super(context, resId, items);
		this.context = packageContext;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses the row and sets the item's toString text. The code
		// below replaces that text, and the cast assumes the row is a TextView.
		View meta = super.getView(position, convertView, parent);
		try {
		    String url = getItem(position).toString();
            TextView tv = (TextView) meta;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            PackageManager mgr = context.getPackageManager();
            Drawable d = mgr.getActivityIcon(intent);
            if (d != null) {
                // The icon is made square from its intrinsic height, so a 48-pixel-tall icon gets
                // bounds 0,0,48,48 and sits 10 pixels from the text.
                d.setBounds(0, 0, d.getIntrinsicHeight(),
                        d.getIntrinsicHeight());
                tv.setCompoundDrawablePadding(10);
                tv.setCompoundDrawables(d, null, null, null);
            }
            // For "tel:5551234" the prefix is stripped and the rest is passed through
            // PhoneNumberUtils.formatNumber before it is shown.
            if (url.startsWith("tel:")) {
            	url = url.substring("tel:".length());
            	url = PhoneNumberUtils.formatNumber(url);
            }
            tv.setText(url);
		} catch (PackageManager.NameNotFoundException e) {
            // When no activity matches, getActivityIcon throws before setText runs, so the row
            // keeps the base text and shows no icon.
            AppLogger.error("SnsViewUtil", e.getMessage());
        }
		return meta;
	}
}
