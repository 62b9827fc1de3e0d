package com.quararex.tt.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.quararex.tt.R;
import com.quararex.tt.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** QuickDialRefreshReceiver: a number saved from the dialer's quick-dial dialog shows in the open grid. */
@RunWith(RobolectricTestRunner.class)
public class QuickDialRefreshTest {

    private static String keyText(GridView grid, int key) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return UiTestSupport.texts(grid.getChildAt(key));
    }

    @Test
    public void theChangedBroadcastRedrawsTheGrid() {
        UiTestSupport.hostProviders();
        QuickDialActivity quickDial = Robolectric.buildActivity(QuickDialActivity.class).setup().get();
        GridView grid = (GridView) quickDial.findViewById(R.id.grid);
        assertFalse(keyText(grid, 4).contains("13900000004"));

        // What QuickDialSaveListener does after the dial pad's dialog saves a number.
        AppPreferences.getInstance().setKeyboardNumber("13900000004", 4);
        quickDial.sendBroadcast(new Intent("com.quararex.tt.QUICK_DIAL_CHANGED"));
        ShadowLooper.idleMainLooper();

        assertTrue(keyText(grid, 4).contains("13900000004"));
    }
}
