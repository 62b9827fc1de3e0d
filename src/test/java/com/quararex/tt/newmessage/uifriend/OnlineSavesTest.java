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

/** The remark and the block dialog, saved on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineSavesTest extends OnlineSaves {

	@Test
	public void remarkIsSavedOnTheServer() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FriendRemarkActivity.class)
				.putExtra("imid", FRIEND).putExtra("def_name", "Hana");
		FriendRemarkActivity activity = Robolectric.buildActivity(FriendRemarkActivity.class, it).setup().get();
		((EditText) activity.findViewById(R.id.edittext_remark)).setText("Hanako");
		activity.findViewById(R.id.btn_remark).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(waitFor(() -> server.lastReceived(8222) != null));
		ByteBuffer req = ByteBuffer.wrap(server.lastReceived(8222));
		assertEquals(FRIEND, req.getLong(40 + 16));
		assertTrue(new String(req.array(), "UTF-8").contains("Hanako"));
		// the server's answer clears the remark kept for the next sync
		assertTrue(waitFor(() -> !RemarkDao.hasRemark(FRIEND)));
		assertEquals("Hanako", MessageDataStore.getUserInfo(FRIEND).summary);
	}

	@Test
	public void blockConfirmedInTheDialogPutsTheUserOnTheBlacklist() throws Exception {
		confirm(7702L, 3);
		assertTrue(waitFor(() -> server.lastReceived(8208) != null));
		ByteBuffer req = ByteBuffer.wrap(server.lastReceived(8208));
		assertEquals(7702L, req.getLong(40 + 16));
		assertEquals(0x104, req.getInt(40 + 24));
		assertTrue(waitFor(() -> com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider
				.getBlackList().contains(Long.valueOf(7702L))));
	}
}
