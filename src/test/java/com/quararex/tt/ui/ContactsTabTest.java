package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.start.RealTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    @Before
    public void setUp() {
        UiTestSupport.hostProviders();
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof ContactInfo3) {
                names.add(((ContactInfo3) item).displayName);
            }
        }
        return names;
    }

    @Test
    public void contactsTabListsTheProvidersContacts() throws Exception {
        MainContactsActivity activity = UiTestSupport.inCallTab(MainContactsActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.list_contact);
        UiTestSupport.addContacts("Alice Archer", "13800000001", "Bob Baker", "13800000002");
        List<String> names = names(list);
        assertTrue(names.toString(), names.indexOf("Alice Archer") >= 0
                && names.indexOf("Alice Archer") < names.indexOf("Bob Baker"));
    }

    private MainContactsActivity loaded() throws Exception {
        UiTestSupport.addContacts("Alice Archer", "13800000001", "Bob Baker", "13800000002",
                "Carol Cook", "13800000003");
        return UiTestSupport.inCallTab(MainContactsActivity.class);
    }

    @Test
    public void rulerLetterSelectsTheFirstContactOfTheLetter() throws Exception {
        MainContactsActivity activity = loaded();
        ListView list = (ListView) activity.findViewById(R.id.list_contact);
        activity.moveContactScroll(3, "B");
        Object item = list.getAdapter().getItem(list.getSelectedItemPosition());
        assertTrue(String.valueOf(item), item instanceof ContactInfo3
                && ((ContactInfo3) item).displayName.compareTo("B") > 0);
    }

    @Test
    public void searchFilterShowsOnlyTheMatchingContacts() throws Exception {
        MainContactsActivity activity = loaded();
        final ListView list = (ListView) activity.findViewById(R.id.list_contact);
        activity.findViewById(R.id.search_headerview).performClick();
        ((android.widget.EditText) activity.findViewById(R.id.search_input_top)).setText("carol");
        UiTestSupport.waitFor(() -> names(list).equals(java.util.Collections.singletonList("Carol Cook")));
        assertEquals("[Carol Cook]", names(list).toString());
    }

    /** Lays the screen out at 480x800 and returns the list's row that shows the name. */
    private static View rowOf(Activity main, ListView list, String name) {
        UiTestSupport.layOut(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView shown = (TextView) row.findViewById(R.id.textview_contact_name);
            if (shown != null && shown.isShown() && name.contentEquals(shown.getText())) {
                return row;
            }
        }
        throw new AssertionError(name + " not shown in " + names(list));
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class,
            RealTabHost.HostedParent.class})
    public void aContactTappedInTheTabOpensItsCardWhoseCallDialsItsNumber() throws Exception {
        UiTestSupport.addContacts("Alice Archer", "13800000001", "Bob Baker", "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainCallGroupActivity calls = (MainCallGroupActivity) main.getLocalActivityManager().getActivity("tab_call");
        calls.getLocalActivityManager().getActivity("MainCalllogActivity").findViewById(R.id.btn_title_contact)
                .performClick();
        ListView list = (ListView) calls.getLocalActivityManager().getActivity("MainContactsActivity")
                .findViewById(R.id.list_contact);
        rowOf(main, list, "Bob Baker").findViewById(R.id.contact_main_list_item).performClick();
        rowOf(main, list, "Bob Baker").findViewById(R.id.tv_contact).performClick();

        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the host resolves the uri's type from the contacts provider before it picks the screen
        view.setDataAndType(view.getData(), view.resolveType(RuntimeEnvironment.getApplication()));
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(ContactsDetails.class.getName(), screen.activityInfo.name);
        ContactsDetails details = Robolectric.buildActivity(ContactsDetails.class, view).setup().get();
        assertEquals("Bob Baker", ((TextView) details.findViewById(R.id.contact_name)).getText().toString());
        // and the number that its pages read
        assertEquals("13800000002", ContactsDetailsCard.contactNumber);

        details.getLocalActivityManager().getActivity("tabcard").findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }
}
