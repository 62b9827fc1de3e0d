package com.quararex.tt.sdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a friend opens the invitation card for that friend, with the invitation that the
 * calling app handed to this screen.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	final SDKInviteListActivity activity;

	ItemClickListener(SDKInviteListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (id <= 0) {
			return;
		}
		Intent intent = new Intent(activity, SDKInviteCardDialog.class);
		if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
			intent.putExtras(activity.getIntent().getExtras());
		}
		intent.putExtra("imid", id);
		activity.startActivity(intent);
	}
}
