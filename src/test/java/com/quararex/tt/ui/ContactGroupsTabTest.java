package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.groupcontact.GroupContactLoader;
import com.quararex.tt.groupcontact.GroupContactManagerActivity;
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
import org.robolectric.shadows.ShadowToast;


/** Contact groups on the contacts tab: the group list popup and a group's members. */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupsTabTest {

    @Before
    public void setUp() throws Exception {
        UiTestSupport.hostProviders();
        groupsLoaded();
    }

    /**
     * Waits for the group load that the app runs: the one DataCenter starts, then the reload that
     * the group observer starts on a change of the groups; its end posts event 31 to the tab.
     */
    private static void groupsLoaded() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 1200 && (GroupContactLoader.isRunning || GroupContactLoader.loadCount < 3); i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    private static long addGroup(String title) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Groups.TITLE, title);
        v.put(ContactsContract.Groups.DELETED, 0);
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Groups.CONTENT_URI, v).getLastPathSegment());
    }

    private static void addMember(long groupId, String number) {
        ContentValues v = new ContentValues();
        v.put("mimetype", ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        v.put("raw_contact_id", UiTestSupport.rawIdOf(number));
        v.put("data1", groupId);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
    }

    /** The group rows of the popup opened from the title, as its list shows them. */
    private static View groupRow(MainContactsActivity activity, String title) {
        activity.findViewById(R.id.textview_top_title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView groups = (ListView) popup.getContentView().findViewById(R.id.showGroup);
        ListAdapter a = groups.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, groups);
            if (title.equals(((TextView) row.findViewById(R.id.groupItemButton)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no group row " + title);
    }

    /** The texts of the member list's rows. */
    private static String shown(MainContactsActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list_contact);
        StringBuilder sb = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            sb.append(UiTestSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    @Test
    public void pickingAGroupShowsItsMembersOnly() throws Exception {
        UiTestSupport.addContacts("Ann Archer", "13800000001", "Bob Baker", "13800000002");
        long family = addGroup("Family");
        addMember(family, "13800000001");
        MainContactsActivity activity = UiTestSupport.inCallTab(MainContactsActivity.class);
        groupsLoaded();

        groupRow(activity, "Family").performClick();
        String shown = shown(activity);
        assertTrue(shown, shown.contains("Ann Archer") && !shown.contains("Bob Baker"));
        assertEquals("Family", ((TextView) activity.findViewById(R.id.textview_top_title)).getText().toString());
    }

    @Test
    public void aGroupWithoutMembersShowsTheNoMemberPane() throws Exception {
        UiTestSupport.addContacts("Ann Archer", "13800000001");
        addGroup("Work");
        MainContactsActivity activity = UiTestSupport.inCallTab(MainContactsActivity.class);
        groupsLoaded();

        groupRow(activity, "Work").performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right_layout_no_group_member).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.group_all_list).getVisibility());
    }

    /**
     * The host may hold a group without a title. The groups after it still show, and in the
     * manager that the popup opens, a name that one of them has is refused.
     */
    @Test
    public void aGroupWithoutTitleHidesNoGroupAndNoNameInUse() throws Exception {
        UiTestSupport.addContacts("Ann Archer", "13800000001");
        addGroup(null);
        addGroup("Work");
        MainContactsActivity activity = UiTestSupport.inCallTab(MainContactsActivity.class);
        groupsLoaded();

        groupRow(activity, "Work");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        groupRow(activity, activity.getString(R.string.groupmanager_title)).performClick();
        GroupContactManagerActivity manager = Robolectric.buildActivity(GroupContactManagerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        manager.findViewById(R.id.btn_title_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_sms)).setText("Work");
        dialog.findViewById(R.id.Btn_addGroup_OK).performClick();

        assertEquals(manager.getString(R.string.group_already_exist), ShadowToast.getTextOfLatestToast());
        Cursor c = manager.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null,
                ContactsContract.Groups.TITLE + "=?", new String[] {"Work"}, null);
        try {
            assertEquals(1, c.getCount());
        } finally {
            c.close();
        }
    }

    /** A group ticked on the card and then cancelled is not joined by a later OK. */
    @Test
    public void aCancelledGroupChoiceIsNotSavedByTheNextOk() throws Exception {
        UiTestSupport.addContacts("Ann Archer", "13800000001");
        long family = addGroup("Family");
        groupsLoaded();
        ContactsDetailsCard.contactID = UiTestSupport.rawIdOf("13800000001");
        ContactsDetailsCard.contactNumber = "13800000001";
        ContactsDetailsCard card = UiTestSupport.inCallTab(ContactsDetailsCard.class);

        card.findViewById(R.id.layout_showgoup).performClick();
        TTAlertDialog groups = (TTAlertDialog) ShadowDialog.getLatestDialog();
        groups.getListView().performItemClick(null, 0, 0);
        groups.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        card.findViewById(R.id.layout_showgoup).performClick();
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        try (Cursor c = card.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                "mimetype=? AND data1=?", new String[] {
                        ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(family)}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void aKeptGroupThatIsGoneFallsBackToAllContacts() throws Exception {
        UiTestSupport.addContacts("Ann Archer", "13800000001", "Bob Baker", "13800000002");
        MainContactsActivity.mCurrentId = 42;
        MainContactsActivity activity = UiTestSupport.inCallTab(MainContactsActivity.class);

        assertEquals(0, MainContactsActivity.mCurrentId);
        String shown = shown(activity);
        assertTrue(shown, shown.contains("Ann Archer") && shown.contains("Bob Baker"));
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class,
            RealTabHost.HostedParent.class})
    public void aMembersLongPressMenuCallsAndDeletesThatMember() throws Exception {
        UiTestSupport.addContacts("Ann Archer", "13800000001", "Bob Baker", "13800000002",
                "Carol Cook", "13800000003");
        long family = addGroup("Family");
        addMember(family, "13800000002");
        addMember(family, "13800000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        groupsLoaded();
        ListView list = UiTestSupport.contactsList(main);
        groupRow((MainContactsActivity) list.getContext(), "Family").performClick();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        ContactsTabTest.fromRowMenu(main, list, "Carol Cook", R.string.imdroid_menu_call);
        assertEquals("tel:13800000003", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getDataString());

        ContactsTabTest.fromRowMenu(main, list, "Carol Cook", R.string.imdroid_menu_delete);
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the host's contacts provider keeps the raw contacts of the other two alone
        java.util.Set<Integer> left = new java.util.TreeSet<Integer>();
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI, new String[] {"_id"}, null, null, null)) {
            while (c.moveToNext()) {
                left.add(c.getInt(0));
            }
        }
        assertEquals(new java.util.TreeSet<Integer>(java.util.Arrays.asList(UiTestSupport.rawIdOf("13800000001"),
                UiTestSupport.rawIdOf("13800000002"))), left);
    }

    /** The ids of the groups that the contact of this number is a member of, as the provider holds them. */
    private static java.util.Set<Long> membership(String number) {
        java.util.Set<Long> ids = new java.util.TreeSet<Long>();
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, new String[] {"data1"}, "mimetype=? AND raw_contact_id=?",
                new String[] {ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
                        String.valueOf(UiTestSupport.rawIdOf(number))}, null)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    /** The card's group row, the groups of these titles ticked or unticked in its dialog, then OK. */
    private static void toggleGroups(ContactsDetailsCard card, String... titles) {
        card.findViewById(R.id.layout_showgoup).performClick();
        TTAlertDialog dialog = (TTAlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.getListView();
        // laid out as the phone shows it, which ticks the rows of the groups that the contact is in
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        for (String title : titles) {
            for (int i = 0; i < rows.getCount(); i++) {
                if (title.equals(String.valueOf(rows.getItemAtPosition(i)))) {
                    rows.performItemClick(null, i, i);
                }
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class,
            RealTabHost.HostedParent.class})
    public void aSecondGroupChoiceOnTheCardKeepsTheGroupsStillTicked() throws Exception {
        UiTestSupport.addContacts("Ann Archer", "13800000001");
        long climbers = addGroup("Climbers");
        groupsLoaded();
        long choir = addGroup("Choir");
        groupsLoaded();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContactsDetails details = UiTestSupport.contactDetails(main, "Ann Archer");
        ContactsDetailsCard card = (ContactsDetailsCard) details.getLocalActivityManager().getActivity("tabcard");
        TextView groups = (TextView) card.findViewById(R.id.group_content_textview);

        toggleGroups(card, "Climbers", "Choir");
        assertEquals(new java.util.TreeSet<Long>(java.util.Arrays.asList(climbers, choir)), membership("13800000001"));
        // the host notifies its whole authority of the change, which reaches the groups' observer
        // (Robolectric hands a notify to the observers of that uri alone)
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Groups.CONTENT_URI, null);
        // the card's group line shows the membership that the change left
        assertTrue(UiTestSupport.waitFor(() -> groups.getText().toString().contains("Climbers")
                && groups.getText().toString().contains("Choir")));

        toggleGroups(card, "Choir");
        assertEquals(java.util.Collections.singleton(climbers), membership("13800000001"));
    }
}
