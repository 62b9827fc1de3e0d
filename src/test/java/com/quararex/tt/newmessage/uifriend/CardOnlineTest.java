package com.quararex.tt.newmessage.uifriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.RemarkDao;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The friend card's follow and favourite, saved on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CardOnlineTest extends OnlineSaves {

	@Test
	public void followFromTheCardMakesAFriend() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FriendCardDialogActivity.class).putExtra("imid", FRIEND);
		FriendCardDialogActivity card = Robolectric.buildActivity(FriendCardDialogActivity.class, it).setup().get();
		card.findViewById(R.id.btn_add).performClick();
		((com.quararex.tt.baseui.TTAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> server.lastReceived(8208) != null));
		ByteBuffer req = ByteBuffer.wrap(server.lastReceived(8208));
		assertEquals(FRIEND, req.getLong(40 + 16));
		assertEquals(0x101, req.getInt(40 + 24));
		assertTrue(waitFor(() -> com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider
				.getFriendList().contains(Long.valueOf(FRIEND))));
	}

	@Test
	public void cardFavouriteIsSavedOnTheServer() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FriendCardDialogActivity.class)
				.putExtra("imid", FRIEND).putExtra("redirect", true);
		org.robolectric.android.controller.ActivityController<FriendCardDialogActivity> c =
				Robolectric.buildActivity(FriendCardDialogActivity.class, it).setup();
		c.get().findViewById(R.id.cb_fav).performClick();
		c.pause();
		assertTrue(waitFor(() -> server.lastReceived(8222) != null));
		assertEquals(FRIEND, ByteBuffer.wrap(server.lastReceived(8222)).getLong(40 + 16));
		// the server's answer clears the favourite kept for the next sync
		assertTrue(waitFor(() -> !com.quararex.tt.newmessage.account.FavDao.contains(FRIEND)));
	}
}
