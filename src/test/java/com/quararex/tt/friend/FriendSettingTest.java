package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.NumberPicker;
import com.quararex.tt.baseui.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** FriendSettingUsingActivity writes the matchmaking switch and the quiet hours. */
@RunWith(RobolectricTestRunner.class)
public class FriendSettingTest {

    private static boolean prefSwitch() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("makefrienddb", Context.MODE_PRIVATE)
                .getBoolean("yinyuanbotherswitch", true);
    }

    @Test
    public void tappingSwitchOffStoresItAndHidesQuietHours() {
        FriendSettingUsingActivity activity = Robolectric.buildActivity(FriendSettingUsingActivity.class).setup().get();
        SlipButton button = (SlipButton) activity.findViewById(R.id.slipbtn_switcher);
        float x = button.getMeasuredWidth() - 1, y = 1;
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));

        assertFalse(prefSwitch());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_setting_duration).getVisibility());
    }

    @Test
    public void quietHoursDialogStoresPickedHours() {
        FriendSettingUsingActivity activity = Robolectric.buildActivity(FriendSettingUsingActivity.class).setup().get();
        activity.findViewById(R.id.layout_setting_duration).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.timepicker_start)).setCurrent(23);
        ((NumberPicker) dialog.findViewById(R.id.timepicker_end)).setCurrent(6);
        dialog.findViewById(R.id.Btn_Setting_OK).performClick();

        Context prefsOwner = RuntimeEnvironment.getApplication();
        assertEquals(23, prefsOwner.getSharedPreferences("makefrienddb", Context.MODE_PRIVATE).getInt("yinyuanbotherstart", -1));
        assertEquals(6, prefsOwner.getSharedPreferences("makefrienddb", Context.MODE_PRIVATE).getInt("yinyuanbotherend", -1));
        assertEquals(activity.getString(R.string.friend_yinyuan_bother_period, 23, 6),
                ((TextView) activity.findViewById(R.id.textview_duration)).getText().toString());
    }
}
