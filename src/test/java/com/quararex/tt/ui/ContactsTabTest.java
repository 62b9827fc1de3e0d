package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.start.RealTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
        UiTestSupport.addContacts("Bea Bell", "13800000004");
        MainContactsActivity activity = loaded();
        ListView list = (ListView) activity.findViewById(R.id.list_contact);
        // the first letter too; "Bea Bell" before "Bob Baker"
        for (String[] letter : new String[][] {{"A", "Alice Archer"}, {"B", "Bea Bell"}, {"C", "Carol Cook"}}) {
            activity.moveContactScroll(3, letter[0]);
            Object item = list.getAdapter().getItem(list.getSelectedItemPosition());
            assertEquals(letter[0], letter[1], item instanceof ContactInfo3 ? ((ContactInfo3) item).displayName : item);
        }
        // the letter's hint goes a second later, as it does on the phone
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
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

    /** The card's call on a phone whose call handler is a system package other than com.android.phone, as on current versions: the call goes to that package. */
    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class,
            RealTabHost.HostedParent.class})
    public void aCardsCallGoesToTheSystemsCallHandler() throws Exception {
        PackageInfo telecom = new PackageInfo();
        telecom.packageName = "com.android.server.telecom";
        telecom.applicationInfo = new ApplicationInfo();
        telecom.applicationInfo.packageName = telecom.packageName;
        telecom.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(telecom);
        ComponentName handler = new ComponentName(telecom.packageName, telecom.packageName + ".UserCallActivity");
        packages.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CALL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        packages.addIntentFilterForActivity(handler, filter);
        UiTestSupport.addContacts("Bob Baker", "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContactsDetails details = UiTestSupport.contactDetails(main, "Bob Baker");
        // as a phone does, a call that no activity takes is not started
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        details.getLocalActivityManager().getActivity("tabcard").findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("a call is started", call != null);
        assertEquals(telecom.packageName, call.getPackage());
        assertEquals("tel:13800000002", call.getDataString());
    }

    /** Long-presses the contacts list's row of this name and picks the item of this label from the menu that opens. */
    static void fromRowMenu(MainActivity main, ListView list, String name, int label) throws Exception {
        UiTestSupport.waitFor(() -> UiTestSupport.contactRow(main, list, name) != null);
        // the letter hint that the list's scroll shows goes a second later, and no menu opens while it shows
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        UiTestSupport.contactRow(main, list, name).findViewById(R.id.contact_main_list_item).performLongClick();
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("a menu opens", menu != null && menu.isShowing());
        ListView items = ((android.app.AlertDialog) menu).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (main.getString(label).equals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + main.getString(label));
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class,
            RealTabHost.HostedParent.class})
    public void aContactRowsLongPressMenuCallsSendsTheCardAndDeletes() throws Exception {
        UiTestSupport.addContacts("Alice Archer", "13800000001", "Bob Baker", "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = UiTestSupport.contactsList(main);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        fromRowMenu(main, list, "Bob Baker", R.string.imdroid_menu_call);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        fromRowMenu(main, list, "Bob Baker", R.string.imdroid_menu_send_card);
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, card.getAction());
        assertEquals("Bob Baker:13800000002", card.getStringExtra("sms_body"));

        int bob = UiTestSupport.rawIdOf("13800000002");
        fromRowMenu(main, list, "Bob Baker", R.string.imdroid_menu_delete);
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                .performClick();
        ShadowLooper.idleMainLooper();
        // the host's contacts provider removes the raw contact, with its data
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.ContactsContract.RawContacts.CONTENT_URI, null, "_id=" + bob, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
