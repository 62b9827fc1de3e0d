package com.quararex.tt.friend.adapter;

import android.content.Context;
import android.view.View;

import com.quararex.tt.friend.actions.YinyuanDialogs;

class FollowBackClickListener implements View.OnClickListener {

	final Context context;
	final long sndaId;

	FollowBackClickListener(Context context, long sndaId) {
		this.context = context;
		this.sndaId = sndaId;
	}

	public void onClick(View v) {
		YinyuanDialogs.showRelationConfirmDialog(context, sndaId, 1);
	}
}
