package com.quararex.tt.ui;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.quararex.tt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** MainSimpleContactsActivity: the plain contact list of the call tab, reloaded as contacts change. */
@RunWith(RobolectricTestRunner.class)
public class SimpleContactsTest {

    @Test
    public void theSimpleListShowsTheProvidersContacts() throws Exception {
        UiTestSupport.hostProviders();
        MainSimpleContactsActivity activity = UiTestSupport.inCallTab(MainSimpleContactsActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.list_contact);
        UiTestSupport.addContacts("Dana Dale", "13800000004", "Carl Cole", "13800000003");
        UiTestSupport.waitFor(() -> ContactsTabTest.names(list).contains("Dana Dale"));
        List<String> names = ContactsTabTest.names(list);
        assertTrue(names.toString(), names.indexOf("Carl Cole") >= 0
                && names.indexOf("Carl Cole") < names.indexOf("Dana Dale"));
    }
}
