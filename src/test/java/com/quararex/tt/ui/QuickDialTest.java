package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuickDialTest {

    @Before
    public void setUp() {
        UiTestSupport.hostProviders();
    }

    @Test
    public void aContactPickedForAKeyBecomesItsQuickDialNumber() throws Exception {
        UiTestSupport.addContacts("Erin Egan", "13500000005");
        QuickDialActivity quickDial = Robolectric.buildActivity(QuickDialActivity.class).setup().get();
        GridView grid = (GridView) quickDial.findViewById(R.id.grid);
        grid.performItemClick(null, 3, 3);
        ListView choices = ((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 0, 0);

        Intent pick = shadowOf(quickDial).getNextStartedActivityForResult().intent;
        assertEquals(SelectQuickNumberActivity.class.getName(), pick.getComponent().getClassName());
        SelectQuickNumberActivity select = Robolectric.buildActivity(SelectQuickNumberActivity.class, pick).setup().get();
        ListView contacts = (ListView) select.findViewById(R.id.list_contact);
        int row = -1;
        for (int i = 0; i < select.mSelectQuickNumberAdapter.contacts.size(); i++) {
            if ("Erin Egan".equals(((com.quararex.tt.dataprovider.ContactInfo3) select.mSelectQuickNumberAdapter.contacts.get(i)).displayName)) row = i;
        }
        contacts.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(quickDial).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("13500000005", AppPreferences.getInstance().getKeyboardNumber(3));
    }

    @Test
    public void keyOneIsNotAssignable() {
        QuickDialActivity quickDial = Robolectric.buildActivity(QuickDialActivity.class).setup().get();
        ((GridView) quickDial.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(UiTestSupport.texts(dialog.getWindow().getDecorView())
                .contains(quickDial.getString(R.string.calllog_quick_call_forbid)));
        assertNull(shadowOf(quickDial).getNextStartedActivityForResult());
    }
}
