/*
 * Broadcast receiver that, on any intent delivered to it, asks QuickDialActivity's adapter to
 * redraw so the quick-dial cells re-read their stored numbers.
 */
package com.quararex.tt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QuickDialRefreshReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.mAdapter.notifyDataSetChanged();
	}

	final QuickDialActivity activity;

	QuickDialRefreshReceiver(QuickDialActivity quickdialactivity)
	{
		super();
		activity = quickdialactivity;
	}
}
