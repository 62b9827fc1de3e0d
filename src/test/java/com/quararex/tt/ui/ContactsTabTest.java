package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class,
            RealTabHost.HostedParent.class})
    public void aContactTappedInTheTabOpensItsCardWhoseCallDialsItsNumber() throws Exception {
        UiTestSupport.addContacts("Alice Archer", "13800000001", "Bob Baker", "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContactsDetails details = UiTestSupport.contactDetails(main, "Bob Baker");
        assertEquals("Bob Baker", ((TextView) details.findViewById(R.id.contact_name)).getText().toString());
        // and the number that its pages read
        assertEquals("13800000002", ContactsDetailsCard.contactNumber);

        details.getLocalActivityManager().getActivity("tabcard").findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }
}
