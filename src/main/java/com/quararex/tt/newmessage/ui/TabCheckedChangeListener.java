/*
 * Switches the emotion panel to the set of the checked tab. It rebuilds the pages, refreshes the
 * pager and dots, and then records the new type in currentType.
 */
package com.quararex.tt.newmessage.ui;

import android.widget.RadioGroup;

import com.quararex.tt.R;

class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    final EmotionPanel panel;

    TabCheckedChangeListener(EmotionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // loadPages and refreshPages do not read currentType, so setting it last changes
            // nothing for them.
            case R.id.rb_normal : {
                this.panel.loadPages(1);
                this.panel.refreshPages();
                this.panel.currentType = 1;
            }
            break;

            case R.id.rb_special : {
                this.panel.loadPages(2);
                this.panel.refreshPages();
                this.panel.currentType = 2;
            }
            break;

            case R.id.rb_gj : {
                this.panel.loadPages(3);
                this.panel.refreshPages();
                this.panel.currentType = 3;
            }
            break;

            case R.id.rb_zj : {
                this.panel.loadPages(4);
                this.panel.refreshPages();
                this.panel.currentType = 4;
            }
            break;

            // Any other id leaves the panel unchanged.
            default: {

            }
            break;

        }
    }

}
