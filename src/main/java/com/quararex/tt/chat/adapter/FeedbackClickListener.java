/*
 * Click handler for a feedback row's button. A click on the view with id system_msg opens
 * FeedbackActivity through the holder's context, and clicks from any other view do nothing.
 */
package com.quararex.tt.chat.adapter;

import android.content.Intent;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.ui.FeedbackActivity;

class FeedbackClickListener implements View.OnClickListener {
	final LeftFeedbackItem holder;

	FeedbackClickListener(LeftFeedbackItem holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.system_msg:
			Intent intent = new Intent(holder.context, FeedbackActivity.class);
			holder.context.startActivity(intent);
			break;
		}
	}
}
