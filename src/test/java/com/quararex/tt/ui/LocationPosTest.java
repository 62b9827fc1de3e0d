package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** LocationPosActivity: where the caller-location bubble sits, dragged and saved on leaving. */
@RunWith(RobolectricTestRunner.class)
public class LocationPosTest {

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void theDraggedPositionIsSaved() {
        DisplaySettingsActivity settings = Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_location_position).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(LocationPosActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<LocationPosActivity> c = Robolectric.buildActivity(LocationPosActivity.class, open).setup();
        LocationPosActivity pos = c.get();
        int left = pos.left;
        int top = pos.top;
        View button = pos.findViewById(R.id.dragview);
        touch(button, MotionEvent.ACTION_DOWN, 100, 100);
        touch(button, MotionEvent.ACTION_MOVE, 90, 130);
        touch(button, MotionEvent.ACTION_UP, 90, 130);
        c.pause();

        assertEquals(Math.max(0, left - 10), AppSettings.getInstance().getPositionLeft());
        assertEquals(top + 30, AppSettings.getInstance().getPositionTop());
    }
}
