package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.friend.list.AppGridAdapter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.voip.VoipApi;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Invites by SMS and the share screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InviteShareTest.PhoneSmsManager.class)
public class InviteShareTest {

    @org.junit.Before
    public void noSmsYet() {
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
    }

    /** The host's SMS service, which Robolectric lacks, divides a text into parts of 160 characters. */
    @Implements(SmsManager.class)
    public static class PhoneSmsManager extends ShadowSmsManager {
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            ArrayList<String> parts = new ArrayList<String>();
            for (int i = 0; i < text.length(); i += 160) {
                parts.add(text.substring(i, Math.min(text.length(), i + 160)));
            }
            return parts;
        }
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static ShadowSmsManager.TextMultipartParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    @Test
    public void inviteSmsIsSentToTheNumber() {
        ShareForTongbaoActivity list = start(ShareForTongbaoActivity.class, new Intent());
        SystemUtils.startInviteSms(list, "13900000009", 3);
        Intent started = nextStarted(list);
        InviteSMSActivity invite = start(InviteSMSActivity.class, started);
        ((EditText) invite.findViewById(R.id.edittext_sms)).setText("join me ");
        invite.findViewById(R.id.Btn_Invite_OK).performClick();

        ShadowSmsManager.TextMultipartParams sms = lastSms();
        assertNotNull("an SMS was sent", sms);
        assertEquals("13900000009", sms.getDestinationAddress());
        assertTrue(String.join("", sms.getParts()).startsWith("join me "));
        assertTrue(invite.isFinishing());
    }

    @Test
    public void hangupInviteSendsTheInviteAndRemembersDontShowAgain() {
        HungupPhoneInviteActivity dialog = start(HungupPhoneInviteActivity.class,
                new Intent().putExtra("OTHER_NUM", "13900000008"));
        dialog.findViewById(R.id.checkbox_show_ever).performClick();
        assertFalse(AppPreferences.inviteDialogShow);
        dialog.findViewById(R.id.Btn_addGroup_OK).performClick();
        assertEquals("13900000008", lastSms().getDestinationAddress());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void shareAndInviteLeadsToTheFriendInvite() {
        ShareAndInviteActivity share = start(ShareAndInviteActivity.class, new Intent());
        share.findViewById(R.id.share_with_invite).performClick();
        Intent next = nextStarted(share);
        assertEquals(InviteFriend.class.getName(), next.getComponent().getClassName());

        InviteFriend invite = start(InviteFriend.class, next);
        invite.findViewById(R.id.layout_invite_multi).performClick();
        assertEquals(invite.getString(R.string.invite_sms_no_friend_select), ShadowToast.getTextOfLatestToast());
        assertFalse(invite.isFinishing());
    }

    /**
     * The friend invite, a contact with two numbers: the number picked in the dialog is the one
     * selected, by the check box or by the row; unticking drops it; the invite goes to the pick.
     */
    @Test
    public void friendInviteSendsToTheNumberPickedInTheDialog() throws Exception {
        UiTestSupport.hostProviders();
        UiTestSupport.addContacts("Rhea Brandt", "13900000022");
        ContentValues second = new ContentValues();
        second.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        second.put("raw_contact_id", UiTestSupport.rawIdOf("13900000022"));
        second.put("contact_id", UiTestSupport.rawIdOf("13900000022"));
        second.put("display_name", "Rhea Brandt");
        second.put("data1", "13900000023");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, second);
        assertTrue(UiTestSupport.waitFor(() -> DataCenter.getAllContacts().stream()
                .anyMatch(c -> ((ContactInfo3) c).phones.size() == 2)));
        ServiceController<SndaTTService> service = UiTestSupport.startService();
        try {
            InviteFriend invite = start(InviteFriend.class, new Intent());
            ListView list = (ListView) invite.findViewById(R.id.list_contact);
            TextView count = (TextView) invite.findViewById(R.id.text_invite_count);
            UiTestSupport.contactRow(invite, list, "Rhea Brandt").findViewById(R.id.checkbox_select).performClick();
            ((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            UiTestSupport.contactRow(invite, list, "Rhea Brandt").findViewById(R.id.checkbox_select).performClick();
            assertEquals("(0)", count.getText().toString());
            View row = UiTestSupport.contactRow(invite, list, "Rhea Brandt");
            list.performItemClick(row, list.getPositionForView(row), 0);
            ((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            assertEquals("(1)", count.getText().toString());
            ((EditText) invite.findViewById(R.id.edit_text)).setText("join me ");
            invite.findViewById(R.id.layout_invite_multi).performClick();
            assertEquals("13900000022", lastSms().getDestinationAddress());
            assertTrue(invite.isFinishing());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void tongbaoRechargeOpensTheStatusPageAndItsShareOpensTheShareScreen() throws Exception {
        AppPreferences.getInstance().setRegisterStatus(true);
        TongbaoActivity tongbao = start(TongbaoActivity.class, new Intent().putExtra("RECHARGE", true));
        WebView web = (WebView) tongbao.findViewById(R.id.webview_content);
        assertEquals(VoipApi.buildStatusUrl(), shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("tongbao2app");
        bridge.getClass().getMethod("onshareclick", String.class).invoke(bridge, "http://share.example/t");
        Intent next = nextStarted(tongbao);
        assertEquals(ShareForTongbaoActivity.class.getName(), next.getComponent().getClassName());

        ShareForTongbaoActivity shareTb = start(ShareForTongbaoActivity.class, next);
        shareTb.findViewById(R.id.share_with_other).performClick();
        Intent chooser = null;
        for (int i = 0; i < 3000 && chooser == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            chooser = nextStarted(shareTb);
        }
        assertNotNull("the share chooser opened", chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                shareTb.getString(R.string.share_tongbao_defauttext)));
    }

    /**
     * Tab 3's invite cell, with two phone contacts (one with two numbers): at 480x800 the screen
     * lists them beside the ruler with its buttons on the screen, and a row's button invites by SMS,
     * after which that row's button is disabled.
     */
    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
    public void tab3InviteCellListsTheContactsBesideTheRulerAndInvitesBySms() throws Exception {
        UiTestSupport.hostProviders();
        StubServer server = new StubServer(0, 0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        ServiceController<SndaTTService> service = UiTestSupport.startService();
        try {
            MainActivity main = UiTestSupport.signInByPhone("13800007001", "secret123");
            UiTestSupport.addContacts("Quinn Ashby", "13900000011", "Rhea Brandt", "13900000012");
            ContentValues second = new ContentValues();
            second.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            second.put("raw_contact_id", UiTestSupport.rawIdOf("13900000012"));
            second.put("contact_id", UiTestSupport.rawIdOf("13900000012"));
            second.put("display_name", "Rhea Brandt");
            second.put("data1", "13900000013");
            RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, second);
            assertTrue(UiTestSupport.waitFor(() -> MessageInterface.isFriLoggedIn() && DataCenter.getAllContacts().stream()
                    .anyMatch(c -> ((ContactInfo3) c).phones.size() == 2)));
            main.mTabHost.setCurrentTab(3);
            GridView grid = (GridView) main.getLocalActivityManager().getActivity("tab_makefriend").findViewById(R.id.gridview_app);
            int cell = 0;
            while (AppGridAdapter.itemTypes[cell] != AppGridAdapter.INVITE_FRIEND) {
                cell++;
            }
            grid.getAdapter().getView(cell, null, grid).findViewById(R.id.layout_app).performClick();
            ShareForTongbaoActivity share = UiTestSupport.opened(ShareForTongbaoActivity.class);

            ListView list = (ListView) share.findViewById(R.id.list_contact);
            assertTrue(UiTestSupport.waitFor(() -> UiTestSupport.contactRow(share, list, "Quinn Ashby") != null));
            View ruler = share.findViewById(R.id.contact_ruler_view);
            assertTrue("the ruler beside the list", ruler.getLeft() >= list.getRight() && ruler.getHeight() == list.getHeight());
            for (int id : new int[] { R.id.btn_title_back, R.id.share_with_sina_weibo, R.id.share_with_renren, R.id.share_with_other }) {
                int[] at = new int[2];
                share.findViewById(id).getLocationInWindow(at);
                assertTrue("on the screen", at[1] + share.findViewById(id).getHeight() <= 800);
            }

            UiTestSupport.contactRow(share, list, "Rhea Brandt").findViewById(R.id.btn_contact).performClick();
            TTAlertDialog which = (TTAlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(2, which.getListView().getAdapter().getCount());
            which.getListView().performItemClick(null, 1, 1);
            Intent invite = nextStarted(share);
            assertEquals(InviteSMSActivity.class.getName(), invite.getComponent().getClassName());
            assertEquals("13900000013", invite.getStringExtra("OTHER_NUM"));

            // Cancel, and OK on an emptied text (a prompt, no SMS), leave the row as it was;
            // OK with own text sends the SMS and disables only that row
            InviteSMSActivity sms = start(InviteSMSActivity.class, invite);
            sms.findViewById(R.id.Btn_Invite_Cancel).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(UiTestSupport.contactRow(share, list, "Rhea Brandt").findViewById(R.id.btn_contact).isEnabled());
            sms = start(InviteSMSActivity.class, invite);
            ((EditText) sms.findViewById(R.id.edittext_sms)).setText("");
            sms.findViewById(R.id.Btn_Invite_OK).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(sms.getString(R.string.invite_sms_null_prompt), ShadowToast.getTextOfLatestToast());
            assertFalse(sms.isFinishing());
            assertNull(lastSms());
            assertTrue(UiTestSupport.contactRow(share, list, "Rhea Brandt").findViewById(R.id.btn_contact).isEnabled());
            ((EditText) sms.findViewById(R.id.edittext_sms)).setText("come along ");
            sms.findViewById(R.id.Btn_Invite_OK).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("13900000013", lastSms().getDestinationAddress());
            assertFalse(UiTestSupport.contactRow(share, list, "Rhea Brandt").findViewById(R.id.btn_contact).isEnabled());
            assertTrue(UiTestSupport.contactRow(share, list, "Quinn Ashby").findViewById(R.id.btn_contact).isEnabled());
        } finally {
            MessageInterface.logout();
            service.destroy();
            server.close();
            System.clearProperty("tt.server.port");
            System.clearProperty("tt.http.host");
        }
    }
}
