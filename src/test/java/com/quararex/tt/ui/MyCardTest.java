package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quararex.tt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCardTest {

    @Test
    public void theSignatureCannotBeEditedWhileOffline() {
        MyCardEditActivity card = Robolectric.buildActivity(MyCardEditActivity.class).setup().get();
        card.findViewById(R.id.textview_sign_name).performClick();
        assertEquals(card.getString(R.string.self_update_prompt), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
