/*
 * Long-pressing the emotion panel's delete button empties the panel's input field in one step.
 */
package com.quararex.tt.newmessage.ui;

import android.view.View;

class ClearInputLongClickListener implements View.OnLongClickListener {

    final EmotionPanel panel;

    ClearInputLongClickListener(EmotionPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onLongClick(View v) {
        // With the caret at the start nothing is cleared, and returning false leaves the long
        // press unhandled.
        if (this.panel.inputEdit.getSelectionStart() == 0) {
            return false;
        } else {
            this.panel.inputEdit.setText(null);
            return true;
        }
    }

}
