package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.friend.baseui.BaseFriendActivity;
import com.quararex.tt.friendmsg.FriendComposeMessageActivity;
import com.quararex.tt.makefriend.MakeFriendPicThread;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.UiTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** The friend card of the signed-up user: MycardActivity and the area picker it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class FriendCardTest {

    private StubServer server;
    private ServiceController<SndaTTService> service;

    /** The own card, which the make-friends settings open after the sign-up from the settings. */
    private MycardActivity signedUpCard() throws Exception {
        server = new StubServer(0, 0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        service = UiTestSupport.startService();
        return UiTestSupport.ownMakeFriendsCard("13933330001");
    }

    private static String shown(MycardActivity card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The card's editor of this row, given this text and OK. */
    private static void edit(MycardActivity card, int row, String text) {
        card.findViewById(row).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.edittext_quick_number)).setText(text);
        editor.findViewById(R.id.Btn_Invite_OK).performClick();
    }

    @After
    public void closeServer() {
        if (server != null) {
            server.close();
            System.clearProperty("tt.server.port");
            System.clearProperty("tt.http.host");
        }
    }

    @Test
    public void areaPickedInAreaSelShowsOnMycard() throws Exception {
        MycardActivity card = signedUpCard();
        assertEquals("Mei", ((TextView) card.findViewById(R.id.textview_nickname)).getText().toString());

        card.findViewById(R.id.city_item).performClick();
        AreaSelActivity picker = UiTestSupport.opened(AreaSelActivity.class);
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.city_select_lv);
        list.expandGroup(1);
        list.performItemClick(null, 2, 0);
        assertTrue(picker.isFinishing());

        // back on the card
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(card);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(card);
        assertEquals("Huangpu", ((TextView) card.findViewById(R.id.textview_city)).getText().toString());
    }

    /**
     * Job: after a new start, the own card's edits (name and signature, OK) go to the server as the
     * make-friends user info: another account is given them, and the card shows them after the
     * next start. The editor refuses an empty name, which keeps the old one.
     */
    @Test
    public void cardEditsAreKeptAndGivenToAnotherAccount() throws Exception {
        signedUpCard();
        service = UiTestSupport.newProcessStart(service);
        MycardActivity card = UiTestSupport.ownCard(UiTestSupport.startScreen());
        card.findViewById(R.id.button_mycard_edit).performClick();
        edit(card, R.id.nickname_item, "");
        assertEquals(card.getString(R.string.friend_input_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("Mei", shown(card, R.id.textview_nickname));
        ShadowDialog.getLatestDialog().dismiss();
        edit(card, R.id.nickname_item, "Mei Lin");
        edit(card, R.id.signature_item, "Out walking");
        card.findViewById(R.id.btn_ok).performClick();

        long id = MessageInterface.getSelfImid();
        assertTrue(UiTestSupport.waitFor(() -> "Mei Lin".equals(UiTestSupport.userInfoForOther(server, id, (byte) 3).nickname)));
        assertEquals("Out walking", UiTestSupport.userInfoForOther(server, id, (byte) 1).levelName);

        service = UiTestSupport.newProcessStart(service);
        card = UiTestSupport.ownCard(UiTestSupport.startScreen());
        assertEquals("Mei Lin", shown(card, R.id.textview_nickname));
        assertEquals("Out walking", shown(card, R.id.textview_signature));
    }

    /**
     * Job: the sign-up's picture, long pressed in the card's album and deleted from its menu, shows
     * the success, leaves the album and is no longer served.
     */
    @Test
    public void albumPictureDeletedFromTheCardLeavesItAndTheServer() throws Exception {
        MycardActivity card = signedUpCard();
        GridView album = (GridView) card.findViewById(R.id.gridview_album_preview);
        assertEquals(2, album.getAdapter().getCount()); // the picture and the add tile
        String picture = "http://127.0.0.1:" + server.getHttpPort() + "/mfpic?id=" + MessageInterface.getSelfImid()
                + "&index=" + ((PhotoInfo) album.getAdapter().getItem(0)).id;
        assertEquals(200, ((HttpURLConnection) new URL(picture).openConnection()).getResponseCode());

        UiTestSupport.layOut(card);
        album.showContextMenuForChild(album.getChildAt(0));
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(card.getString(R.string.imdroid_menu_delete), String.valueOf(menu.getItemAtPosition(0)));
        menu.performItemClick(null, 0, 0);
        assertTrue(UiTestSupport.waitFor(() -> card.getString(R.string.self_pic_delete_success).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, album.getAdapter().getCount());
        assertEquals(404, ((HttpURLConnection) new URL(picture).openConnection()).getResponseCode());
    }

    /** The server's answer for the user's make-friends picture that this album tile shows. */
    private int served(GridView album, int tile) throws Exception {
        String picture = "http://127.0.0.1:" + server.getHttpPort() + "/mfpic?id=" + MessageInterface.getSelfImid()
                + "&index=" + ((PhotoInfo) album.getAdapter().getItem(tile)).id;
        return ((HttpURLConnection) new URL(picture).openConnection()).getResponseCode();
    }

    /** Whether the album shows this many tiles, none of them still uploading. */
    private static boolean finished(GridView album, int tiles) {
        for (int i = 0; i < album.getAdapter().getCount(); i++) {
            PhotoInfo photo = (PhotoInfo) album.getAdapter().getItem(i);
            if (photo != null && BaseFriendActivity.progressTag.equals(photo.path)) {
                return false;
            }
        }
        return album.getAdapter().getCount() == tiles;
    }

    /**
     * Job: two gallery pictures added through the album's add tile reach the user's make-friends
     * album at the server and show as finished tiles, also on the card opened after a new start;
     * one deleted, the other stays.
     */
    @Test
    public void picturesAddedOnTheCardReachTheMakeFriendsAlbum() throws Exception {
        MycardActivity card = signedUpCard();
        GridView album = (GridView) card.findViewById(R.id.gridview_album_preview);
        for (int tiles = 3; tiles <= 4; tiles++) {
            album.performItemClick(null, album.getAdapter().getCount() - 1, 0);
            ((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            UiTestSupport.pickAndCrop(card);
            int shown = tiles;
            assertTrue(UiTestSupport.waitFor(() -> finished(album, shown)));
        }
        for (int tile = 0; tile < 3; tile++) {
            assertEquals(200, served(album, tile));
        }

        album.setSelection(1);
        UiTestSupport.layOut(card);
        album.showContextMenuForChild(album.getChildAt(1 - album.getFirstVisiblePosition()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertTrue(UiTestSupport.waitFor(() -> finished(album, 3)));

        service = UiTestSupport.newProcessStart(service);
        GridView again = (GridView) UiTestSupport.ownCard(UiTestSupport.startScreen()).findViewById(R.id.gridview_album_preview);
        assertTrue(UiTestSupport.waitFor(() -> finished(again, 3)));
        assertEquals(200, served(again, 0));
        assertEquals(200, served(again, 1));
    }

    @Test
    public void pictureAnswerSentRightAfterTheStartReachesThePictureThread() throws Exception {
        // as FriendDatacenter.init starts it, and a picture answer may arrive at once
        MakeFriendPicThread thread = new MakeFriendPicThread();
        Thread[] ran = new Thread[1];
        Message answer = Message.obtain(null, () -> ran[0] = Thread.currentThread());
        thread.startWorker();
        thread.enqueue(answer);
        assertTrue(UiTestSupport.waitFor(() -> ran[0] != null));
        assertSame(thread, ran[0]);
    }

    @Test
    public void friendCardSmsOpensComposeForThatFriend() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendcardActivity.class);
        intent.putExtra("sndaid", 7070L);
        FriendcardActivity card = Robolectric.buildActivity(FriendcardActivity.class, intent).setup().get();

        card.findViewById(R.id.btn_tt_sms).performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(FriendComposeMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7070L, next.getLongExtra("friendSndaId", 0));
        assertTrue(next.getBooleanExtra("needKey", false));
    }
}
