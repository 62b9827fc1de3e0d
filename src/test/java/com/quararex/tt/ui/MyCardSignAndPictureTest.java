package com.quararex.tt.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** More tab -> my card of an account signed in by phone: its signature and its pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class MyCardSignAndPictureTest {

    static final long OTHER = 7070L;
    StubServer server;
    ServiceController<SndaTTService> service;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, 0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        service = UiTestSupport.startService();
    }

    @After
    public void tearDown() {
        service.destroy();
        server.close();
        System.clearProperty("tt.server.port");
        System.clearProperty("tt.http.host");
    }

    static MyCardEditActivity myCard(MainActivity main) throws Exception {
        main.mTabHost.setCurrentTabByTag("tab_more");
        main.getLocalActivityManager().getActivity("tab_more").findViewById(R.id.more_mycard_btn).performClick();
        return UiTestSupport.opened(MyCardEditActivity.class);
    }

    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    static void toasted(MyCardEditActivity card, int text) throws Exception {
        assertTrue(ShadowToast.getTextOfLatestToast(), UiTestSupport.waitFor(() ->
                card.getString(text).equals(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
    }

    /** The add tile at this position, the gallery, the crop and its upload; returns the cropped bytes. */
    static byte[] addPicture(MyCardEditActivity card, GridView album, int position) throws Exception {
        album.performItemClick(null, position, position);
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent result = UiTestSupport.pickAndCrop(card);
        byte[] cropped = Files.readAllBytes(new File(result.getStringExtra("corpFileURI")).toPath());
        ShadowDialog.getLatestDialog().findViewById(R.id.Btn_Invite_OK).performClick();
        // the album shows it (a card left by an earlier test, still listening, may toast the same)
        assertTrue(UiTestSupport.waitFor(() -> album.getAdapter().getItem(position) != null));
        toasted(card, R.string.self_pic_update_success);
        return cropped;
    }

    /** Long press on the album's picture at this position, then its menu's item with this label. */
    static void albumMenu(MyCardEditActivity card, GridView album, int position, int label) throws Exception {
        album.setSelection(position);
        UiTestSupport.layOut(card);
        album.showContextMenuForChild(album.getChildAt(position - album.getFirstVisiblePosition()));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int i = 0;
        while (i < items.getCount() && !card.getString(label).equals(String.valueOf(items.getItemAtPosition(i)))) i++;
        assertTrue("the menu offers " + card.getString(label), i < items.getCount());
        items.performItemClick(null, i, i);
    }

    static byte[] shown(GridView album, int position) throws Exception {
        return Files.readAllBytes(new File(((PhotoInfo) album.getAdapter().getItem(position)).path).toPath());
    }

    /**
     * Job: the signature changed on my card shows its success and stays on the card, also after a
     * new start, and another account gets it with the account's user info.
     */
    @Test
    public void theSignatureChangedOnMyCardIsKeptAndGivenToOthers() throws Exception {
        MyCardEditActivity card = myCard(UiTestSupport.signInByPhone("13800000042", "secret123"));
        card.findViewById(R.id.textview_sign_name).performClick();
        TTAlertDialog dialog = (TTAlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("Gone fishing");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toasted(card, R.string.self_sign_update_success);
        TextView sign = (TextView) card.findViewById(R.id.textview_sign_name);
        assertEquals("Gone fishing", sign.getText().toString());

        service = UiTestSupport.newProcessStart(service);
        TextView kept = (TextView) myCard(UiTestSupport.startScreen()).findViewById(R.id.textview_sign_name);
        assertEquals("Gone fishing", kept.getText().toString());
        assertEquals("Gone fishing", UiTestSupport.userInfoForOther(server, MessageInterface.getSelfImid(), (byte) 1).levelName);
    }

    /**
     * Job: a picture picked from the gallery on my card and cropped is uploaded, shown in the
     * card's album, and another account gets its address and the same bytes from the server; a
     * second one, made the default from its menu, is the one that others get, and once deleted from
     * its menu it has left the card and the server.
     */
    @Test
    public void thePictureAddedOnMyCardIsUploadedShownAndGivenToOthers() throws Exception {
        MyCardEditActivity card = myCard(UiTestSupport.signInByPhone("13800000043", "secret123"));
        GridView album = (GridView) card.findViewById(R.id.gridview_album_preview);
        byte[] cropped = addPicture(card, album, 0);
        assertArrayEquals(cropped, shown(album, 0));
        long me = MessageInterface.getSelfImid();
        assertArrayEquals(cropped, UiTestSupport.pictureForOther(server, me, 4, 2));

        byte[] second = addPicture(card, album, 1);
        albumMenu(card, album, 1, R.string.self_pic_set_default);
        toasted(card, R.string.self_pic_default_success);
        assertArrayEquals(second, shown(album, 0)); // the default comes first
        assertArrayEquals(second, UiTestSupport.pictureForOther(server, me, 4, 2));

        albumMenu(card, album, 0, R.string.imdroid_menu_delete);
        toasted(card, R.string.self_pic_delete_success);
        assertEquals(2, album.getAdapter().getCount()); // the first picture and the add tile
        assertArrayEquals(cropped, shown(album, 0));
        assertNull(UiTestSupport.pictureForOther(server, me, 4, 2));
    }
}
