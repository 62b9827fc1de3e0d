/*
 * Click listener whose onClick does nothing.
 */
package com.quararex.tt.sns.baseui;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener
{

    public void onClick(View view)
    {
    }

    NoOpClickListener()
    {
    }
}
