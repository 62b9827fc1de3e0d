package com.quararex.tt.friendmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.friendmsg.dataprovider.CallLogItem;
import com.quararex.tt.friendmsg.dataprovider.FriendMessageProvider;
import com.quararex.tt.friendmsg.dataprovider.NearbyPersonRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Friend messages: the compose screen stores what it sends; the unknown list shows stored talks. */
@RunWith(RobolectricTestRunner.class)
public class FriendMessageTest {

    private static final long FRIEND = 777L;

    private FriendComposeMessageActivity openCompose() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendComposeMessageActivity.class);
        intent.putExtra("friendType", 1);
        intent.putExtra("friendSndaId", FRIEND);
        return Robolectric.buildActivity(FriendComposeMessageActivity.class, intent).setup().get();
    }

    private static ArrayList storedWith(long friend) throws InterruptedException {
        ArrayList list = new ArrayList();
        for (int i = 0; i < 600 && list.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            list = FriendMessageProvider.getDetailMessageList(friend, 0, 10, 1);
        }
        return list;
    }

    @Test
    public void composeSendStoresMessageInFriendMessageTable() throws Exception {
        FriendComposeMessageActivity activity = openCompose();
        ((EditText) activity.findViewById(R.id.embedded_text_editor)).setText("hello friend");
        activity.findViewById(R.id.send_button).performClick();

        ArrayList stored = storedWith(FRIEND);
        assertEquals(1, stored.size());
        CallLogItem item = (CallLogItem) stored.get(0);
        assertEquals("hello friend", item.content);
        assertEquals(1, item.direction);
    }

    @Test
    public void composeRefusesEmptyAndOverlongText() throws Exception {
        FriendComposeMessageActivity activity = openCompose();
        EditText editor = (EditText) activity.findViewById(R.id.embedded_text_editor);
        editor.setText("");
        activity.findViewById(R.id.send_button).performClick();
        assertEquals(activity.getString(R.string.messge_is_null), ShadowToast.getTextOfLatestToast());

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 301; i++) longText.append('x');
        editor.setText(longText);
        activity.findViewById(R.id.send_button).performClick();
        assertEquals(activity.getString(R.string.messge_limit_length), ShadowToast.getTextOfLatestToast());

        Thread.sleep(300);
        assertTrue(FriendMessageProvider.getDetailMessageList(FRIEND, 0, 10, 1).isEmpty());
    }

    @Test
    public void unknownActivityListsStoredConversations() throws Exception {
        NearbyPersonRecord received = new NearbyPersonRecord();
        received.netType = 888L;
        received.lastContactTime = 42L;
        received.status = 1;
        received.extra1 = 2;
        received.type = 4;
        received.nickname = "hi there";
        assertTrue(FriendMessageProvider.writeMessage(received));

        FriendUnknownActivity activity = Robolectric.buildActivity(FriendUnknownActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_friend_unknown);
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(888L, ((CallLogItem) list.getAdapter().getItem(0)).friendSndaId);
    }
}
