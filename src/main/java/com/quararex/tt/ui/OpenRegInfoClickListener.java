/*
 * Click handler that launches RegInfoActivity from the call log screen through an explicit intent
 * built on the activity as context.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.view.View;

class OpenRegInfoClickListener implements View.OnClickListener {
    final MainCalllogActivity activity;
 
    OpenRegInfoClickListener(MainCalllogActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onClick(View view) {
        // The registration badge is hidden before the info screen opens.
        this.activity.mImageViewReg.setVisibility(View.GONE);
        // The clicked view is not read, so any view bound to this listener triggers the same
        // launch.
        Intent intent = new Intent(this.activity, RegInfoActivity.class);
        this.activity.startActivity(intent);
    }
}
