package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quararex.tt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SelectContactsMMSinS1Activity returns its selection to the message composer. */
@RunWith(RobolectricTestRunner.class)
public class SelectContactsMmsTest {

    @Test
    public void selectAllReturnsTheContactsAsRecipients() throws Exception {
        UiTestSupport.hostProviders();
        UiTestSupport.addContacts("Fay Ford", "13800000006");
        SelectContactsMMSinS1Activity select = Robolectric.buildActivity(SelectContactsMMSinS1Activity.class).setup().get();

        select.findViewById(R.id.btn_selectall).performClick();
        select.findViewById(R.id.btn_ok).performClick();

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("Fay Ford<13800000006>", shadowOf(select).getResultIntent()
                .getBundleExtra("BUNDLE").getSerializable("CONTACT_STRING"));
    }
}
