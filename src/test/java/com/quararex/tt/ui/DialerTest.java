package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.CallLog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.CallEntry;
import com.quararex.tt.dataprovider.CallRecorder;
import com.quararex.tt.dataprovider.ContactDetail;
import com.quararex.tt.dataprovider.ContactInfo3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {

    @Before
    public void setUp() {
        UiTestSupport.hostProviders();
    }

    /** The rows of the call tab's list: contact names, call log numbers. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof ContactInfo3) {
                rows.add(((ContactInfo3) item).displayName);
            } else if (item instanceof ContactDetail) {
                rows.add(((ContactDetail) item).number);
            }
        }
        return rows;
    }

    @Test
    public void dialPadDigitsFindTheContactByT9() throws Exception {
        UiTestSupport.addContacts("Alice Archer", "13800000001", "Bob Baker", "13800000002");
        MainCalllogActivity activity = UiTestSupport.inCallTab(MainCalllogActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.list_calllog);
        activity.findViewById(R.id.two).performClick();
        activity.findViewById(R.id.six).performClick();
        activity.findViewById(R.id.two).performClick();
        UiTestSupport.waitFor(() -> rows(list).contains("Bob Baker"));
        assertEquals("262", activity.m_edittextPhoneNumber.getText().toString());
        assertEquals("[Bob Baker]", rows(list).toString());
        // and the screen shows it under the typed number
        UiTestSupport.layOut(activity);
        assertTrue(list.getChildCount() > 0 && UiTestSupport.texts(list.getChildAt(0)).contains("Bob Baker"));
    }

    @Test
    public void longPressOnTheTypedNumberOpensItsMenu() throws Exception {
        MainCalllogActivity activity = UiTestSupport.inCallTab(MainCalllogActivity.class);
        for (int key : new int[] {R.id.one, R.id.three, R.id.five, R.id.one, R.id.two, R.id.three, R.id.four,
                R.id.zero, R.id.zero, R.id.nine, R.id.nine}) {
            activity.findViewById(key).performClick();
        }
        assertEquals("13512340099", activity.m_edittextPhoneNumber.getText().toString());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication());
        List<android.content.Intent> started = new ArrayList<android.content.Intent>();
        for (int entry = 0; entry < 3; entry++) {
            app.clearNextStartedActivities();
            assertTrue(activity.m_edittextPhoneNumber.performLongClick());
            com.quararex.tt.baseui.TTAlertDialog menu = (com.quararex.tt.baseui.TTAlertDialog)
                    org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(menu != null && menu.isShowing());
            assertEquals(new String[] {"Copy number", "Send message", "Add to contacts"}[entry],
                    menu.getListView().getAdapter().getItem(entry).toString());
            menu.getListView().performItemClick(null, entry, entry);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            started.add(app.getNextStartedActivity());
        }
        assertEquals("13512340099", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        android.content.Intent sms = started.get(1);
        assertEquals(android.content.Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13512340099", sms.getDataString());
        android.content.Intent contact = started.get(2);
        assertEquals(android.content.Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        assertEquals("13512340099", contact.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void callLogListsTheHostsCalls() throws Exception {
        MainCalllogActivity activity = UiTestSupport.inCallTab(MainCalllogActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.list_calllog);
        UiTestSupport.addCall("13900000009", CallLog.Calls.INCOMING_TYPE, 1700000000000L);
        UiTestSupport.waitFor(() -> rows(list).contains("13900000009"));
        assertTrue(rows(list).toString(), rows(list).contains("13900000009"));
    }

    @Test
    public void callDetailsOpenUnderTheCallersName() {
        // as MainCallLogAdapter.launchDetail starts it
        android.content.Intent intent = new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MultiCalllog.class);
        intent.putExtra("CONTACT_NAME", "Gus Gray");
        intent.putExtra("CALL_ID", 9L);
        MultiCalllog details = org.robolectric.Robolectric.buildActivity(MultiCalllog.class, intent).setup().get();
        assertEquals("Gus Gray" + details.getString(R.string.tab_contactdetail_calllog),
                ((android.widget.TextView) details.findViewById(R.id.contact_name)).getText().toString());
    }

    /**
     * Job: a multi-party call's row in the call log opens its members; ticking one ticks only that
     * member, also in a row recycled for another member.
     */
    @Test
    public void multiCallMembersShowTheirOwnTicks() throws Exception {
        MainCalllogActivity calllog = UiTestSupport.inCallTab(MainCalllogActivity.class);
        final ListView list = (ListView) calllog.findViewById(R.id.list_calllog);
        UiTestSupport.addContacts("Gus Gray", "13900000031");
        ArrayList<CallEntry> members = new ArrayList<CallEntry>();
        for (String number : new String[] {"13900000031", "13900000032", "13900000033"}) {
            CallEntry member = new CallEntry();
            member.number = number;
            members.add(member);
        }
        CallRecorder recorder = new CallRecorder();
        recorder.onUpdate(calllog, "13800000030", 1, members, 2);
        recorder.isFlagSet(0);
        UiTestSupport.waitFor(() -> rows(list).contains("13900000031"));
        int row = rows(list).indexOf("13900000031");
        list.getAdapter().getView(row, null, new FrameLayout(calllog)).findViewById(R.id.layout_calllog).performClick();
        android.content.Intent open = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MultiCalllog details = org.robolectric.Robolectric.buildActivity(MultiCalllog.class, open).setup().get();
        ListView memberList = (ListView) details.findViewById(R.id.list_calldetail);
        assertEquals(3, memberList.getAdapter().getCount());

        View shown = memberList.getAdapter().getView(0, null, memberList);
        shown.findViewById(R.id.checkbox_select).performClick();
        assertEquals(1, details.getSelectedSet().size());
        shown = memberList.getAdapter().getView(1, shown, memberList);
        assertFalse(((CheckBox) shown.findViewById(R.id.checkbox_select)).isChecked());
        shown = memberList.getAdapter().getView(0, shown, memberList);
        assertTrue(((CheckBox) shown.findViewById(R.id.checkbox_select)).isChecked());
    }

    /** Job: a call log row's long press, "IP call", a prefix: the phone dials the prefix and the number. */
    @Test
    public void ipCallDialsThePrefixBeforeTheNumber() throws Exception {
        MainCalllogActivity calllog = UiTestSupport.inCallTab(MainCalllogActivity.class);
        final ListView list = (ListView) calllog.findViewById(R.id.list_calllog);
        UiTestSupport.addCall("13700005522", CallLog.Calls.INCOMING_TYPE, 1700000000000L);
        UiTestSupport.waitFor(() -> rows(list).contains("13700005522"));
        UiTestSupport.layOut(calllog);
        list.getChildAt(rows(list).indexOf("13700005522") - list.getFirstVisiblePosition()).performLongClick();
        clickItem(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView(),
                calllog.getString(R.string.imdroid_menu_ip_call));
        clickItem(((com.quararex.tt.baseui.TTAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView(),
                "17951");
        android.content.Intent call = org.robolectric.Shadows.shadowOf(calllog.getParent()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1795113700005522", call.getDataString());
    }

    /** Clicks the item of a dialog's list that reads as the text. */
    public static void clickItem(ListView items, String text) {
        for (int i = 0; i < items.getCount(); i++) {
            Object item = items.getItemAtPosition(i);
            if (text.equals(String.valueOf(item instanceof android.view.MenuItem ? ((android.view.MenuItem) item).getTitle() : item))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }
}
