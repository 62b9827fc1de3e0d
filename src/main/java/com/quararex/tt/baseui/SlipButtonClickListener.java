/*
 * Each click flips the slip button to the opposite of its current switch state.
 */
package com.quararex.tt.baseui;

import android.view.View;

class SlipButtonClickListener implements View.OnClickListener {
    final SlipButton button;

    SlipButtonClickListener(SlipButton button) {
        this.button = button;
    }

    public void onClick(View v) {
        button.updateSwitchState(!button.isSwitchOn);
    }
}
