/*
 * Ties the alphabet slide bar to the sectioned contact list: the touched letter is shown in
 * floatLetter, and the list jumps to the matching section.
 */
package com.quararex.tt.chat.ui;

import android.view.View;

import com.quararex.tt.chat.ui.view.OnTouchLetterChangeListener;
import com.quararex.tt.chat.ui.view.SlideBar;

class SelectCreateSlideListener implements OnTouchLetterChangeListener {
    final SelectCreateActivity activity;

    SelectCreateSlideListener(SelectCreateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTouchLetterChanged(boolean touching, int letterIndex, String letter)
    {
        // The letter text is updated even on release, just before the hide is scheduled.
        this.activity.floatLetter.setText(letter);
        // On release the overlay stays up for 500 ms before HideLetterRunnable hides it.
        if (touching)
            this.activity.floatLetter.setVisibility(View.VISIBLE);
        else
            this.activity.floatLetter.postDelayed(new HideLetterRunnable(this), 500L);
        // With no groups the overlay still updates but nothing is selected.
        int groupCount = this.activity.contactAdapter.getGroupCount();
        if (groupCount > 0)
        {
            // The first letter selects group 0, and the last letter of SlideBar.letters selects
            // the last group, without looking up sectionKeys.
            if (letterIndex == 0)
            {
                this.activity.expandableListView.setSelectedGroup(0);
            }
            else if (letterIndex != -1 + SlideBar.letters.length)
            {
                // Move on to the next letter that has a section of its own
                int groupIndex;
                // Walks forward from the touched letter to the next letter that has a section. For
                // example, with sections A and D, touching C finds no C, moves on to D, and
                // selects group 1. The walk stops once it reaches the last letter.
                while (true)
                {
                    groupIndex = this.activity.sectionKeys.indexOf(SlideBar.letters[letterIndex]);
                    if ((groupIndex != -1) || (letterIndex >= -1 + SlideBar.letters.length))
                        break;
                    letterIndex++;
                }
                this.activity.expandableListView.setSelectedGroup(groupIndex);
            }
            else
            {
                this.activity.expandableListView.setSelectedGroup(groupCount - 1);
            }
        }
    }
}
