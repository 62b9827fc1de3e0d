package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.BlackListProvider;
import com.quararex.tt.dataprovider.NameParts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

    private static NameParts entry(String number, String name) {
        NameParts p = new NameParts();
        p.familyName = number;
        p.givenName = name;
        return p;
    }

    @Test
    public void managerListsABlockedNumberAndItsCancelButtonUnblocksIt() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, BlackListProvider.addBlackList(app, entry("13700000007", "Spam")));
        BlackListManagerActivity activity = Robolectric.buildActivity(BlackListManagerActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.blacklistview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("13700000007", ((TextView) row.findViewById(R.id.textview_phone_number)).getText().toString());

        row.findViewById(R.id.button_cancel).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(BlackListProvider.isInBlackList("13700000007"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.black_messageLayout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aNumberAlreadyListedInAnotherFormIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, BlackListProvider.addBlackList(app, entry("13700000008", null)));
        assertEquals(2, BlackListProvider.addBlackList(app, entry("+8613700000008", null)));
    }

    @Test
    public void aMissingEntryOrNumberIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, BlackListProvider.addBlackList(app, entry(null, "Nobody")));
        assertEquals(1, BlackListProvider.addBlackList(app, null));
    }
}
