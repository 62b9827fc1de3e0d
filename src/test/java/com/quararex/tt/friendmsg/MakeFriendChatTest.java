package com.quararex.tt.friendmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.friend.FriendcardActivity;
import com.quararex.tt.friend.ViewFriendPhotoActivity;
import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.util.FriendChatLauncher;
import com.quararex.tt.friendmsg.dataprovider.CallLogItem;
import com.quararex.tt.friendmsg.packet.FriendEntry;
import com.quararex.tt.friendmsg.packet.FriendGroupRequest;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.UiTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The make-friends chat between two accounts signed up for make-friends: this device's (signed up
 * from the settings) and another one on its own connection, through the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class MakeFriendChatTest {

    static final long OTHER = 7171L;
    private StubServer server;
    private ServiceController<SndaTTService> service;
    private Peer other;

    /**
     * Signed in and signed up for make-friends from the settings; the other account signed up with
     * two photos, the first of 64x48.
     */
    private MainActivity bothSignedUp(String number) throws Exception {
        server = new StubServer(0, 0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        service = UiTestSupport.startService();
        MainActivity main = UiTestSupport.signInByPhone(number, "secret123");
        UiTestSupport.signUpForMakeFriends(main, "Mei");
        other = new Peer(server, OTHER);
        other.signUpForMakeFriends(photo(64, 48), photo(32, 32));
        return main;
    }

    /** The chat with the other account, as a make-friends list row opens it. */
    private FriendComposeMessageActivity chatWithOther(MainActivity main) throws Exception {
        FriendChatLauncher.startChat(main, OTHER, 4);
        return UiTestSupport.opened(FriendComposeMessageActivity.class);
    }

    private static byte[] photo(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @After
    public void closeServer() throws Exception {
        if (other != null) {
            other.close();
        }
        if (server != null) {
            server.close();
        }
        System.clearProperty("tt.server.port");
        System.clearProperty("tt.http.host");
    }

    /**
     * Job: a message sent from the make-friends chat reaches the other account and is marked sent
     * by the server's receipt; the other's answer shows in the open chat.
     */
    @Test
    public void messageReachesTheOtherAccountAndTheAnswerShows() throws Exception {
        FriendComposeMessageActivity chat = chatWithOther(bothSignedUp("13944440001"));
        ((EditText) chat.findViewById(R.id.embedded_text_editor)).setText("Hello Lan");
        chat.findViewById(R.id.send_button).performClick();

        FriendEntry got = new FriendEntry();
        got.decode(other.next(4176));
        assertEquals("Hello Lan", got.name);
        assertEquals(SndaTTService.msgCenter.getSndaId(), got.createTime);
        assertTrue("marked sent", UiTestSupport.waitFor(() -> chat.historyAdapter.getCount() == 1
                && ((CallLogItem) chat.historyAdapter.getItem(0)).sendState == 3));

        other.sendFriendMessage(got.createTime, "Hi Mei");
        assertTrue(UiTestSupport.waitFor(() -> chat.historyAdapter.getCount() == 2
                && "Hi Mei".equals(((CallLogItem) chat.historyAdapter.getItem(1)).content)));
        assertEquals(2, ((CallLogItem) chat.historyAdapter.getItem(1)).direction);
        FriendGroupRequest receipt = new FriendGroupRequest();
        receipt.decode(other.next(4177));
        assertEquals("the server's receipt of the answer", 1, receipt.memberCount);
        receipt.decode(other.next(4177));
        assertEquals("the app's receipt of the answer, relayed", 2, receipt.memberCount);
    }

    /**
     * Job: a text over the 300-char limit is refused with a toast and stays in the editor; cut to
     * 300 chars it goes and the editor clears.
     */
    @Test
    public void overlongTextStaysInTheEditorAndTheCutOneGoes() throws Exception {
        FriendComposeMessageActivity chat = chatWithOther(bothSignedUp("13944440004"));
        EditText editor = (EditText) chat.findViewById(R.id.embedded_text_editor);
        String text = "a".repeat(300);
        editor.setText(text + "b");
        chat.findViewById(R.id.send_button).performClick();
        assertEquals(chat.getString(R.string.messge_limit_length), ShadowToast.getTextOfLatestToast());
        assertEquals(text + "b", editor.getText().toString());

        editor.setText(text);
        chat.findViewById(R.id.send_button).performClick();
        FriendEntry got = new FriendEntry();
        got.decode(other.next(4176));
        assertEquals(text, got.name);
        assertEquals("", editor.getText().toString());
    }

    /** Job: the chat menu's report is kept by the server and its answer reaches the app. */
    @Test
    public void reportFromTheChatMenuIsAnswered() throws Exception {
        FriendComposeMessageActivity chat = chatWithOther(bothSignedUp("13944440002"));
        AtomicInteger answers = new AtomicInteger();
        ResultCallback listener = (what, arg, data) -> {
            if (what == 28725) {
                answers.incrementAndGet();
            }
        };
        FriendDataNotifier.registerObserver(listener);
        try {
            chat.findViewById(R.id.linearlayout_pop).performClick();
            chat.findViewById(R.id.image_block).performClick();
            ((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            ((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
            assertTrue("answered", UiTestSupport.waitFor(() -> answers.get() == 1));
        } finally {
            FriendDataNotifier.unRegisterObserver(listener);
        }
        long[] report = server.makeFriendReports().get(0);
        assertEquals(SndaTTService.msgCenter.getSndaId(), report[0]);
        assertEquals(OTHER, report[1]);
        assertEquals(3, report[2]);
    }

    /**
     * Job: the other's card, from the chat, shows the photo of its sign-up; its tile opens the
     * photo viewer, which fetches the other's picture list and its second photo.
     */
    @Test
    public void theOthersCardShowsItsSignUpPhoto() throws Exception {
        FriendComposeMessageActivity chat = chatWithOther(bothSignedUp("13944440003"));
        chat.findViewById(R.id.linearlayout_pop).performClick();
        chat.findViewById(R.id.image_viewcontacts).performClick();
        FriendcardActivity card = UiTestSupport.opened(FriendcardActivity.class);
        assertTrue("picture fetched", UiTestSupport.waitFor(() -> SndaTTService.mfDateProvider.hasDefaultPic(OTHER)));
        GridView album = (GridView) card.findViewById(R.id.gridview_album_preview);
        ImageView tile = (ImageView) album.getAdapter().getView(0, null, album);
        Bitmap shown = ((BitmapDrawable) tile.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());

        card.onItemClick(album, tile, 0, 0);
        UiTestSupport.opened(ViewFriendPhotoActivity.class);
        assertTrue("the second photo", UiTestSupport.waitFor(() -> SndaTTService.mfDateProvider.getPhotoList(OTHER).size() == 2));
    }
}
