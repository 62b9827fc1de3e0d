package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The contacts settings, the call statistics, the help page and the call log tab of a contact. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    static final Uri SIM = Uri.parse("content://icc/adn");

    @Before
    public void setUp() {
        UiTestSupport.hostProviders();
        Robolectric.setupContentProvider(SqlProvider.class, "icc");
        ContactsSettingsActivity.setImportRunning(false);
        ContactsSettingsActivity.setExportRunning(false);
    }

    private static void simState(int state) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
    }

    /** A screen as its starter opens it: the row's click, then the started intent. */
    private static <T extends Activity> T openFrom(Activity starter, int row, Class<T> cls) {
        starter.findViewById(row).performClick();
        Intent next = shadowOf(starter).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void simImportCopiesTheSimIntoContactsWithProgress() throws Exception {
        ContentValues entry = new ContentValues();
        entry.put("name", "Sim Sam");
        entry.put("number", "13500000011");
        RuntimeEnvironment.getApplication().getContentResolver().insert(SIM, entry);
        simState(TelephonyManager.SIM_STATE_READY);
        SettingsActivity settings = MoreSettingsTest.start(SettingsActivity.class);
        final ContactsSettingsActivity screen = openFrom(settings, R.id.layout_settings_contacts,
                ContactsSettingsActivity.class);

        screen.findViewById(R.id.layout_import_sim_contacts).performClick();
        assertTrue(UiTestSupport.waitFor(() -> !ContactsSettingsActivity.getImportRunning()));
        // the import thread's progress reaches the screen through its handler after the flag is cleared
        UiTestSupport.waitFor(() -> screen.mProgressDialog.getProgress() == 1 && !screen.mProgressDialog.isShowing());

        assertTrue(UiTestSupport.rawIdOf("13500000011") > 0);
        assertEquals(1, screen.mProgressDialog.getMax());
        assertEquals(1, screen.mProgressDialog.getProgress());
        assertFalse(screen.mProgressDialog.isShowing());
        assertEquals(screen.getString(R.string.setting_contacts_number, 1),
                ((TextView) screen.findViewById(R.id.count_sim_contact)).getText().toString());
    }

    @Test
    public void aTapWhileTheImportRunsReopensItsProgressOnceATotalIsKnown() {
        simState(TelephonyManager.SIM_STATE_READY);
        ContactsSettingsActivity screen = Robolectric.buildActivity(ContactsSettingsActivity.class).setup().get();
        ContactsSettingsActivity.setImportRunning(true);
        DataCenter.notifyDataChange(25, 0, null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.layout_import_sim_contacts).performClick();
        assertFalse(screen.mProgressDialog.isShowing());

        DataCenter.notifyDataChange(25, 3, null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(screen.mProgressDialog.isShowing());
        screen.mProgressDialog.dismiss();
        screen.findViewById(R.id.layout_import_sim_contacts).performClick();
        assertTrue(screen.mProgressDialog.isShowing());
        assertEquals(3, screen.mProgressDialog.getMax());
    }

    @Test
    public void simExportWritesThePhoneBookToTheSim() throws Exception {
        UiTestSupport.addPhoneContact(301, "Pho Ne", "13500000022");
        simState(TelephonyManager.SIM_STATE_READY);
        ContactsSettingsActivity screen = Robolectric.buildActivity(ContactsSettingsActivity.class).setup().get();
        screen.findViewById(R.id.layout_export_sim_contacts).performClick();
        assertTrue(UiTestSupport.waitFor(() -> !ContactsSettingsActivity.getExportIsRunning()));

        android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(SIM,
                new String[] {"tag"}, "number=?", new String[] {"13500000022"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("Pho Ne", c.getString(0));
        c.close();
    }

    @Test
    public void withoutSimNeitherImportNorExportStarts() {
        simState(TelephonyManager.SIM_STATE_ABSENT);
        ContactsSettingsActivity screen = Robolectric.buildActivity(ContactsSettingsActivity.class).setup().get();
        screen.findViewById(R.id.layout_import_sim_contacts).performClick();
        assertEquals(screen.getString(R.string.dialog_title_sim), ShadowToast.getTextOfLatestToast());
        assertFalse(ContactsSettingsActivity.getImportRunning());
        screen.findViewById(R.id.layout_export_sim_contacts).performClick();
        assertFalse(ContactsSettingsActivity.getExportIsRunning());
    }

    @Test
    public void contactSwitchesAreStoredAndBothOffWarns() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<ContactsSettingsActivity> c = Robolectric.buildActivity(ContactsSettingsActivity.class).setup();
        ContactsSettingsActivity screen = c.get();
        boolean phone = AppSettings.getInstance().isPhoneContacts(app);
        boolean sim = AppSettings.getInstance().isSimContacts(app);
        boolean invite = AppSettings.getInstance().isFrequentInvite(app);

        if (phone) {
            screen.findViewById(R.id.layout_settings_phone_contacts).performClick();
        }
        if (sim) {
            screen.findViewById(R.id.checkbox_sim_contacts).performClick();
        }
        assertFalse(AppSettings.getInstance().isPhoneContacts(app));
        assertFalse(AppSettings.getInstance().isSimContacts(app));
        assertEquals(screen.getString(R.string.setting_contacts_notype), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.layout_settings_sim_contacts).performClick();
        assertTrue(AppSettings.getInstance().isSimContacts(app));

        // the invite option is stored when the screen closes
        screen.findViewById(R.id.layout_contact_invite).performClick();
        assertEquals(invite, AppSettings.getInstance().isFrequentInvite(app));
        c.pause().stop().destroy();
        assertEquals(!invite, AppSettings.getInstance().isFrequentInvite(app));
    }

    @Test
    public void callStatsCountTheCallLog() throws Exception {
        UiTestSupport.addCall("13600000031", CallLog.Calls.INCOMING_TYPE, 1700000000000L);
        UiTestSupport.addCall("13600000032", CallLog.Calls.OUTGOING_TYPE, 1700000100000L);
        assertTrue(UiTestSupport.waitFor(() -> DataCenter.getCallLogs().size() == 2));
        SettingsActivity settings = MoreSettingsTest.start(SettingsActivity.class);
        TTCallStatsActivity stats = openFrom(settings, R.id.layout_settings_ttcall_stats, TTCallStatsActivity.class);
        assertEquals(stats.getString(R.string.ttcall_stats_all, 2),
                ((TextView) stats.findViewById(R.id.textview_call_count)).getText().toString());
        assertEquals(stats.getString(R.string.ttcall_stats_tt, 0),
                ((TextView) stats.findViewById(R.id.textview_ttcall_count)).getText().toString());
    }

    @Test
    public void helpLoadsItsPageAndKeepsLinksInside() {
        SettingsNewActivity settings = MoreSettingsTest.start(SettingsNewActivity.class);
        SettingsHelpActivity help = openFrom(settings, R.id.layout_settings_help, SettingsHelpActivity.class);
        WebView web = (WebView) help.findViewById(R.id.webview_faq);
        assertEquals("http://help.example/userhelp/a", shadowOf(web).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "http://help.example/userhelp/b"));
        assertEquals("http://help.example/userhelp/b", shadowOf(web).getLastLoadedUrl());

        // a page that fails falls back to the bundled help and ends the loading dialog
        client.onReceivedError(web, -2, "unreachable", "http://help.example/userhelp/b");
        assertEquals("file:///android_asset/html/help.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(loading.isShowing());
    }

    @Test
    public void contactCalllogTabListsTheContactsCalls() throws Exception {
        UiTestSupport.addContacts("Cal Log", "13700000041", "Other One", "13700000042");
        UiTestSupport.addCall("13700000041", CallLog.Calls.INCOMING_TYPE, 1700000000000L);
        UiTestSupport.addCall("13700000041", CallLog.Calls.OUTGOING_TYPE, 1700000100000L);
        UiTestSupport.addCall("13700000042", CallLog.Calls.OUTGOING_TYPE, 1700000200000L);
        assertTrue(UiTestSupport.waitFor(() -> DataCenter.getCallLogs().size() == 2));

        ContactsDetailsCalllog tab = calllogTabOf("13700000041");
        ListView list = (ListView) tab.findViewById(R.id.list_calldetail);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals(View.GONE, tab.findViewById(R.id.TextView_nullprompt).getVisibility());
    }

    @Test
    public void contactWithoutCallsShowsTheEmptyPrompt() throws Exception {
        UiTestSupport.addContacts("No Calls", "13700000051");
        ContactsDetailsCalllog tab = calllogTabOf("13700000051");
        ListView list = (ListView) tab.findViewById(R.id.list_calldetail);
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.TextView_nullprompt).getVisibility());
    }

    /**
     * The call log tab as ContactsDetails starts it in its sliding layout, whose
     * LocalActivityManager Robolectric can't run: the host, opened on the contact's uri, keeps the
     * contact's raw id and first number for its tabs, then starts the tab with a plain intent.
     */
    private static ContactsDetailsCalllog calllogTabOf(String number) {
        Context app = RuntimeEnvironment.getApplication();
        Uri uri = android.content.ContentUris.withAppendedId(
                android.provider.ContactsContract.Contacts.CONTENT_URI, UiTestSupport.rawIdOf(number));
        ContactsDetailsCard.contactID = com.quararex.tt.dataprovider.ContactUtil.getRawContactId(app, uri);
        ContactsDetailsCard.contactNumber = number;
        return Robolectric.buildActivity(ContactsDetailsCalllog.class,
                new Intent(app, ContactsDetailsCalllog.class)).setup().get();
    }
}
