package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.auth.ui.LoginActivity;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.cropimage.CropActivity;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.friend.FriendSettingUsingActivity;
import com.quararex.tt.friend.MycardActivity;
import com.quararex.tt.friend.YinyuanRegisterActivity;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friend.protocol.UpdateFriendListRequest;
import com.quararex.tt.packet.ContactEntry;
import com.quararex.tt.packet.ItemDetailRecord;
import com.quararex.tt.packet.ItemListRecord;
import com.quararex.tt.packet.RecordListPacket;
import com.quararex.tt.packet.TextEntryPacket;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;
import com.renvanex.woa.WoaPlugin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the ui tests share: the host's providers, the tab host as parent, waiting for the data
 * threads, the phone sign-in, the settings' screens, the make-friends sign-up.
 */
public final class UiTestSupport {
    private UiTestSupport() {
    }

    /** The contacts and call log providers of the host, empty. */
    public static void hostProviders() {
        Robolectric.setupContentProvider(SqlProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(SqlProvider.class, CallLog.AUTHORITY);
    }

    /**
     * A phone contact as the host's contacts app writes it: the contact, its raw contact (with the
     * contact's lookup key) and one phone row in data.
     */
    static void addPhoneContact(int rawId, String name, String number) {
        ContentValues contact = new ContentValues();
        contact.put("_id", rawId);
        contact.put("display_name", name);
        contact.put("photo_uri", (String) null);
        contact.put("photo_id", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        ContentValues raw = new ContentValues();
        raw.put("_id", rawId);
        raw.put("contact_id", rawId);
        raw.put("lookup", "key" + rawId);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw);
        ContentValues v = new ContentValues();
        v.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        v.put("raw_contact_id", rawId);
        v.put("contact_id", rawId);
        v.put("display_name", name);
        v.put("data1", number);
        v.put("data2", 2);
        v.put("account_name", "phone");
        v.put("photo_id", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
    }

    /**
     * Phone contacts (name, number, name, number...) written to the host's provider; returns once
     * the app has reloaded its contact list from it (event 2).
     */
    public static void addContacts(String... nameNumber) throws Exception {
        final AtomicInteger loads = new AtomicInteger();
        DataChangeListener listener = new DataChangeListener() {
            @Override
            public void OnDataChange(int type, int flags, Object obj) {
                if (type == 2) {
                    loads.incrementAndGet();
                }
            }
        };
        DataCenter.registerObserver(listener);
        try {
            for (int i = 0; i < nameNumber.length; i += 2) {
                addPhoneContact(100 + nextRawId++, nameNumber[i], nameNumber[i + 1]);
            }
            waitFor(() -> loads.get() > 0);
        } finally {
            DataCenter.unregisterObserver(listener);
        }
        ShadowLooper.idleMainLooper();
    }

    private static int nextRawId = 1;

    /** The raw contact id of the provider's phone row with this number, -1 without one. */
    static int rawIdOf(String number) {
        android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, new String[] {"raw_contact_id"}, "data1=?",
                new String[] {number}, null);
        try {
            return c != null && c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            if (c != null) c.close();
        }
    }

    /** A call as the host's phone writes it into the call log. */
    public static void addCall(String number, int type, long date) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.DURATION, 30);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.NEW, 1);
        v.put(CallLog.Calls.CACHED_NAME, (String) null);
        v.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    /** A screen of the call tab, which MainCallGroupActivity hosts as its parent. */
    static <T extends Activity> T inCallTab(Class<T> cls) {
        MainCallGroupActivity group = Robolectric.buildActivity(MainCallGroupActivity.class).get();
        ActivityController<T> c = Robolectric.buildActivity(cls,
                new Intent(group, cls).setAction(Intent.ACTION_MAIN));
        shadowOf(c.get()).setParent(group);
        return c.setup().get();
    }

    /**
     * The details screen that the call tab's contacts list opens for the contact of this name (the
     * title's contacts button, the row's tap, its card button), as the host resolves the contact's
     * uri; needs RealTabHost's shadows with HostedParent.
     */
    public static ContactsDetails contactDetails(MainActivity main, String name) throws Exception {
        android.widget.ListView list = contactsList(main);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        waitFor(() -> contactRow(main, list, name) != null);
        contactRow(main, list, name).findViewById(R.id.contact_main_list_item).performClick();
        contactRow(main, list, name).findViewById(R.id.tv_contact).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the host resolves the uri's type from the contacts provider before it picks the screen
        view.setDataAndType(view.getData(), view.resolveType(RuntimeEnvironment.getApplication()));
        android.content.pm.ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0);
        assertEquals(ContactsDetails.class.getName(), screen.activityInfo.name);
        return Robolectric.buildActivity(ContactsDetails.class, view).setup().get();
    }

    /** The call tab's contacts list, opened by the title's contacts button; needs RealTabHost's shadows. */
    static android.widget.ListView contactsList(MainActivity main) {
        main.mTabHost.setCurrentTab(0);
        MainCallGroupActivity calls = (MainCallGroupActivity) main.getLocalActivityManager().getActivity("tab_call");
        calls.getLocalActivityManager().getActivity("MainCalllogActivity").findViewById(R.id.btn_title_contact)
                .performClick();
        return (android.widget.ListView) calls.getLocalActivityManager()
                .getActivity("MainContactsActivity").findViewById(R.id.list_contact);
    }

    /** Lays the screen out at 480x800 and returns the list's row that shows the name, or null. */
    static View contactRow(Activity main, android.widget.ListView list, String name) {
        layOut(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            android.widget.TextView shown = (android.widget.TextView) row.findViewById(R.id.textview_contact_name);
            if (shown != null && shown.isShown() && name.contentEquals(shown.getText())) {
                return row;
            }
        }
        return null;
    }

    /** Measures and lays out the screen at 480x800, as the device shows it. */
    public static void layOut(Activity screen) {
        android.view.View root = screen.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The texts of the TextViews under a view, one a line. */
    public static String texts(android.view.View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The service that the app's start asked for, created as the host creates it. */
    public static ServiceController<SndaTTService> startService() {
        return Robolectric.buildService(SndaTTService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
    }

    /**
     * A new process start over the same data: the last run's service ends, TTApp starts again and
     * the host creates the service that this start asks for, which signs the stored account in.
     */
    public static ServiceController<SndaTTService> newProcessStart(ServiceController<SndaTTService> last) {
        last.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        RuntimeEnvironment.getApplication().onCreate();
        return startService();
    }

    /** The screen that the start screen opens for a signed-in account. */
    public static MainActivity startScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return opened(MainActivity.class);
    }

    /**
     * The user info (3091) of this account that another account gets from the server, of these
     * fields (protocol tags).
     */
    public static com.quararex.tt.friend.protocol.FriendProfile userInfoForOther(StubServer server, long id, byte... fields)
            throws Exception {
        UpdateFriendListRequest ask = new UpdateFriendListRequest();
        ask.uin = 7070L;
        ask.type = 1;
        ask.count = 1;
        ask.ids = new long[] { id };
        ask.data = fields;
        ask.dataLength = fields.length;
        ByteBuffer buf = ByteBuffer.allocate(ask.getSize());
        ask.encode(buf, (short) 48);
        try (Peer other = new Peer(server, 7070L)) {
            other.send(buf);
            FriendDetailListResponse info = new FriendDetailListResponse();
            info.decode(other.next(3091));
            return info.items[0];
        }
    }

    /**
     * A picture of this account as another account reads it from the server: the version of its
     * default picture (type 4, address type 2) or cover (8, 29) (3092 -> 3093), its address (3082
     * -> 3083) and the bytes there; null when it has none.
     */
    public static byte[] pictureForOther(StubServer server, long id, int versionType, int addressType) throws Exception {
        try (Peer other = new Peer(server, 7070L)) {
            RecordListPacket tokens = new RecordListPacket();
            tokens.msgId = other.id;
            tokens.status = (byte) versionType;
            tokens.flag = 5;
            tokens.count = 1;
            tokens.ids = new long[] { id };
            tokens.version = 48;
            ByteBuffer buf = ByteBuffer.allocate(tokens.getSize());
            tokens.writeTo(buf);
            other.send(buf);
            ItemListRecord token = new ItemListRecord();
            token.readFrom(other.next(3093));
            if (token.count == 0) return null;
            assertEquals(versionType, token.flagA);
            TextEntryPacket ask = new TextEntryPacket();
            ask.msgId = other.id;
            ask.kind = addressType;
            ask.flag = 6;
            ask.text = "guid";
            ask.count = 1;
            ask.items = new ContactEntry[] { token.items[0] };
            ask.version = 48;
            buf = ByteBuffer.allocate(ask.getSize());
            ask.writeTo(buf);
            other.send(buf);
            ItemDetailRecord address = new ItemDetailRecord();
            address.readFrom(other.next(3083));
            assertEquals(1, address.count);
            assertEquals(addressType, address.flagA);
            // fetched as the app fetches another account's picture
            try (java.io.InputStream in = new java.net.URL(address.items[0].recordText + "&uid=" + other.id + "&type=jpg&guid=guid")
                    .openStream()) {
                return in.readAllBytes();
            }
        }
    }

    /**
     * The phone sign-in of an account opened earlier (the account stand-in keeps it), once the
     * service is connected to the replacement server that tt.server.port and tt.http.host name:
     * WelcomeActivity -> FirstLoginActivity -> LoginActivity with the number and password. Returns
     * the MainActivity that the sign-in opens.
     */
    public static MainActivity signInByPhone(String number, String password) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected());
        WoaPlugin.signInBySms(app, number, password);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        FirstLoginActivity first = Robolectric.buildActivity(FirstLoginActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        first.findViewById(R.id.btn_login_phone).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone_number)).setText(number);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** The screen of this class that the app starts next (the app may start others meanwhile), created and shown. */
    public static <T extends Activity> T opened(Class<T> cls) throws Exception {
        Intent[] next = new Intent[1];
        if (!waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        })) {
            throw new AssertionError(cls.getName() + " was not started");
        }
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** The screen that the settings of the more tab open from this row. */
    public static <T extends Activity> T fromSettings(MainActivity main, int row, Class<T> cls) throws Exception {
        main.mTabHost.setCurrentTabByTag("tab_more");
        Activity more = main.getLocalActivityManager().getActivity("tab_more");
        more.findViewById(R.id.more_settings_btn).performClick();
        opened(SettingsActivity.class).findViewById(row).performClick();
        return opened(cls);
    }

    /** The screen that the privacy settings open from this row, reached through tab 3's settings cell. */
    public static <T extends Activity> T fromPrivacy(MainActivity main, int row, Class<T> cls) throws Exception {
        main.mTabHost.setCurrentTab(3);
        Activity hub = main.getLocalActivityManager().getActivity("tab_makefriend");
        ShadowLooper.idleMainLooper();
        ((android.widget.GridView) hub.findViewById(R.id.gridview_app)).getChildAt(1).findViewById(R.id.layout_app).performClick();
        opened(SettingsNewActivity.class).findViewById(R.id.layout_settings_privacy).performClick();
        opened(SettingsPrivacyActivity.class).findViewById(row).performClick();
        return opened(cls);
    }

    /**
     * The make-friends sign-up of the signed-in user from the settings' make-friends row: the
     * nickname (Next stays off without a gender), the gender, a birthday, a photo picked from the
     * gallery and cropped, then Finish; returns once the sign-up page closed on the server's answers.
     */
    public static void signUpForMakeFriends(MainActivity main, String nickname) throws Exception {
        YinyuanRegisterActivity reg = fromSettings(main, R.id.layout_settings_yinyuan, YinyuanRegisterActivity.class);
        View next = reg.findViewById(R.id.btn_nextstep);
        reg.findViewById(R.id.nick_name_item_friend).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.edittext_quick_number)).setText(nickname);
        editor.findViewById(R.id.Btn_Invite_OK).performClick();
        assertFalse("Next needs a gender", next.isEnabled());
        reg.findViewById(R.id.gender_item_friend).performClick();
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertTrue(next.isEnabled());
        next.performClick();
        reg.findViewById(R.id.birthday_item_friend).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        birthday.updateDate(1992, 2, 7);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next.performClick();
        assertFalse("Finish needs a photo", next.isEnabled());

        reg.findViewById(R.id.imageview_icon).performClick();
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        pickAndCrop(reg);
        ShadowLooper.idleMainLooper();
        assertTrue("Finish with a photo", next.isEnabled());

        next.performClick();
        assertTrue(shadowOf(reg).getDialogById(2).isShowing());
        assertTrue("signed up", waitFor(() -> reg.isFinishing()));
        assertNull("the progress dialog is removed", shadowOf(reg).getDialogById(2));
    }

    static int picks;

    /**
     * The gallery's answer to the screen's picture pick (a picture with some detail, so that its
     * crop is more than the 2 KB that the upload takes, and another one at each pick), then
     * CropActivity's OK, handed back to the screen; returns the crop's result.
     */
    public static Intent pickAndCrop(Activity screen) throws Exception {
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            int green = 128 + picks++ % 128;
            for (int x = 0; x < 640; x++) {
                b.setPixel(x, x % 480, Color.rgb(x % 256, green, 255 - x % 256));
            }
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropping = shadowOf(screen).getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropping).setup().get();
        // its OK, the first button under the preview
        ((ViewGroup) ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1))
                .getChildAt(0).performClick();
        shadowOf(screen).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return shadowOf(crop).getResultIntent();
    }

    /** The own card, which the make-friends settings open after the sign-up from the settings. */
    public static MycardActivity ownMakeFriendsCard(String number) throws Exception {
        MainActivity main = signInByPhone(number, "secret123");
        signUpForMakeFriends(main, "Mei");
        return ownCard(main);
    }

    /** The own card of a signed-up user, from the settings' make-friends row. */
    public static MycardActivity ownCard(MainActivity main) throws Exception {
        fromSettings(main, R.id.layout_settings_yinyuan, FriendSettingUsingActivity.class)
                .findViewById(R.id.layout_settings_contacts).performClick();
        return opened(MycardActivity.class);
    }

    /** Runs the main looper and lets the app's data threads work until the condition holds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
            if (condition.call()) {
                return true;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return condition.call();
    }
}
