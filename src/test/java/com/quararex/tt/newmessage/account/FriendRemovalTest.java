package com.quararex.tt.newmessage.account;

import static org.junit.Assert.assertEquals;

import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.packet2.ShortResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FriendRemovalTest {

	@Before
	public void signIn() {
		SignedIn.as(SignedIn.SELF, "me");
	}

	@After
	public void signOut() {
		SignedIn.out();
	}

	@Test
	public void aRemovedFriendLosesTheFriendMark() throws Exception {
		ChatMessage u = new ChatMessage();
		u.localId = 7601L;
		u.displayName = "Erin";
		MessageDataStore.updateUserInfo(new ChatMessage[] { u }, 2 | 8);

		ShortResponse notice = new ShortResponse();
		notice.flag = 2;
		notice.msgId = 7601L;
		notice.fieldD = 0;
		UserListModule.getInstance().onFriendStatusNotify(notice);

		long end = System.currentTimeMillis() + 60000;
		while ((MessageDataStore.getUserInfo(7601L).category & 2) != 0 && System.currentTimeMillis() < end) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(8, MessageDataStore.getUserInfo(7601L).category);
	}
}
