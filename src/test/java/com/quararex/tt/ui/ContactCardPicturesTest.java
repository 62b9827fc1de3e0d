package com.quararex.tt.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.AlbumAdapter;
import com.quararex.tt.adapter.SystemAlbumAdapter;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.dataprovider.FriendDetailsProvider;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/** Call tab -> contacts -> a TT contact's card: the signature and the pictures that the contact set on its own card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class,
        RealTabHost.HostedParent.class})
public class ContactCardPicturesTest {

    StubServer server;
    ServiceController<SndaTTService> service;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, 0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        UiTestSupport.hostProviders();
        service = UiTestSupport.startService();
    }

    @After
    public void tearDown() {
        service.destroy();
        server.close();
        System.clearProperty("tt.server.port");
        System.clearProperty("tt.http.host");
    }

    static byte[] picture(int color) {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static String page(ViewContactPhotoActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.imagebrower_tv_page)).getText().toString();
    }

    static android.widget.Gallery gallery(ViewContactPhotoActivity viewer) {
        return (android.widget.Gallery) viewer.findViewById(R.id.gallery_photo);
    }

    /** The picture that the viewer shows: its file's bytes. */
    static byte[] shown(ViewContactPhotoActivity viewer) throws Exception {
        int at = gallery(viewer).getSelectedItemPosition() % viewer.mViewPhotoList.size();
        return Files.readAllBytes(new File(((PhotoInfo) viewer.mViewPhotoList.get(at)).path).toPath());
    }

    /**
     * Job: the card of a contact whose number is an account shows the signature and the album of
     * the pictures that the account set on its own card; its first tile opens the viewer on the
     * default picture, which fetches the account's picture list, and then the album and the viewer
     * page through all three. A contact without an account keeps the system album.
     */
    @Test
    public void aTTContactsCardShowsItsSignatureAndPictures() throws Exception {
        String number = "13922230064";
        byte[][] photos = { picture(0xFFCC0000), picture(0xFF00AA00), picture(0xFF0000CC) };
        try (Peer other = Peer.registered(server, number)) {
            other.setCard(Long.parseLong(number), "Out sailing", 1, photos);
        }
        // the phone is on Wi-Fi, where the app fetches contacts' pictures, and has its card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        UiTestSupport.addContacts("Bea Brook", number, "Cy Cole", "13922230065");
        MainActivity main = UiTestSupport.signInByPhone("13922230063", "secret123");
        // the card reads the signature when it opens
        assertTrue(UiTestSupport.waitFor(() -> "Out sailing".equals(FriendDetailsProvider.getSign(number))));

        ContactsDetails details = UiTestSupport.contactDetails(main, "Bea Brook");
        TextView sign = (TextView) details.getLocalActivityManager().getActivity("tabcard").findViewById(R.id.textview_sign);
        assertEquals("Out sailing", sign.getText().toString());
        GridView album = (GridView) details.findViewById(R.id.gridview_album_preview);
        assertTrue("the default picture", UiTestSupport.waitFor(() -> album.getAdapter() instanceof AlbumAdapter));
        album.performItemClick(null, 0, 0);
        ViewContactPhotoActivity viewer = UiTestSupport.opened(ViewContactPhotoActivity.class);
        assertFalse(viewer.isFinishing());
        assertArrayEquals(photos[1], shown(viewer));
        assertTrue("all three", UiTestSupport.waitFor(() -> album.getAdapter().getCount() == 3));
        viewer.findViewById(R.id.btn_title_back).performClick();

        album.performItemClick(null, 0, 0);
        ViewContactPhotoActivity paging = UiTestSupport.opened(ViewContactPhotoActivity.class);
        assertEquals("1/3", page(paging));
        Set<String> seen = new HashSet<String>(), set = new HashSet<String>();
        for (int i = 1; i <= 3; i++) {
            String label = i + "/3";
            assertTrue(label, UiTestSupport.waitFor(() -> label.equals(page(paging))));
            seen.add(new String(shown(paging), "ISO-8859-1"));
            set.add(new String(photos[i - 1], "ISO-8859-1"));
            gallery(paging).setSelection(gallery(paging).getSelectedItemPosition() + 1);
            UiTestSupport.layOut(paging);
        }
        assertEquals("each of the three", set, seen);

        ContactsDetails plain = UiTestSupport.contactDetails(main, "Cy Cole");
        assertTrue(((GridView) plain.findViewById(R.id.gridview_album_preview)).getAdapter() instanceof SystemAlbumAdapter);
    }

    /**
     * Job: a contact's signature longer than 126 bytes (48 Chinese characters, 144 bytes, which the
     * app lets a user set) reaches the card whole.
     */
    @Test
    public void aLongSignatureReachesTheCardWhole() throws Exception {
        String number = "13922230066";
        String sign = "今天天气很好，我们去海边走走吧。今天天气很好，我们去海边走走吧。今天天气很好，我们去海边走走吧。";
        try (Peer other = Peer.registered(server, number)) {
            other.setCard(Long.parseLong(number), sign, 0);
        }
        UiTestSupport.addContacts("Di Dale", number);
        UiTestSupport.signInByPhone("13922230067", "secret123");
        assertTrue(UiTestSupport.waitFor(() -> sign.equals(FriendDetailsProvider.getSign(number))));
    }
}
