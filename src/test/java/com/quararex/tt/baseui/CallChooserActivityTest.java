package com.quararex.tt.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quararex.tt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallChooserActivityTest {

    @Test
    public void choosingTheTTCallReturnsTheNumberWithItsCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallChooserActivity.class)
                .putExtra("NUMBER", "13100000001");
        CallChooserActivity chooser = Robolectric.buildActivity(CallChooserActivity.class, intent).setup().get();
        chooser.findViewById(R.id.btn_tt_call).performClick();
        assertEquals(12, shadowOf(chooser).getResultCode());
        assertEquals("13100000001", shadowOf(chooser).getResultIntent().getStringExtra("NUMBER"));
        assertTrue(chooser.isFinishing());
    }
}
