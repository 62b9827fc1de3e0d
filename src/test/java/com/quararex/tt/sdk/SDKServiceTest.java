package com.quararex.tt.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.Wire;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.packet.AccountNetSender;
import com.quararex.tt.newmessage.packet2.SessionAck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.List;

/** Another app starts the exported service with an action and reads the broadcast answer. */
@RunWith(RobolectricTestRunner.class)
public class SDKServiceTest {

	@Before
	public void signIn() {
		SignedIn.as(SignedIn.SELF, "me");
	}

	@After
	public void signOut() {
		ReflectionHelpers.setField(AccountModule.getInstance(), "friLoginStatus", 0);
		SignedIn.out();
	}

	private static Intent ask(String action, int type) {
		Intent it = new Intent(action);
		it.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		it.putExtra("tokentype", type);
		Robolectric.buildService(SDKService.class, it).create().startCommand(0, 1);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void tokenActionBroadcastsTheCachedTokenAndUser() throws Exception {
		ReflectionHelpers.setField(AccountModule.getInstance(), "friLoginStatus", 2);
		SessionAck rsp = new SessionAck();
		rsp.code = 21;
		rsp.time = 900123L;
		AccountNetSender.onGetThirdTokenRsp(rsp);
		for (int i = 0; i < 3000 && AccountModule.getInstance().getThirdToken(21) == 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}

		Intent answer = ask("tt.intent.action.token", 21);
		assertEquals("tt.intent.action.broadcast.token", answer.getAction());
		assertEquals(0, answer.getIntExtra("errcode", -1));
		assertEquals(900123L, answer.getLongExtra("ttoken", 0));
		assertEquals(SignedIn.SELF, answer.getLongExtra("userid", 0));
	}

	@Test
	public void notSignedInAndUnknownActionsAnswerWithErrors() {
		Intent answer = ask("tt.intent.action.token", 21);
		assertEquals(2, answer.getIntExtra("errcode", -1));
		assertEquals(false, answer.hasExtra("ttoken"));

		answer = ask("tt.intent.action.tokenforce", 21);
		assertEquals("tt.intent.action.broadcast.tokenforce", answer.getAction());
		assertEquals(2, answer.getIntExtra("errcode", -1));

		answer = ask("tt.intent.action.other", 21);
		assertEquals("tt.intent.action.broadcast.err", answer.getAction());
		assertEquals("tt.intent.action.other", answer.getStringExtra("action"));
		assertEquals(1, answer.getIntExtra("errcode", -1));
	}

	@Test
	public void tokenForceAsksTheServerAndBroadcastsItsAnswer() throws Exception {
		ReflectionHelpers.setField(AccountModule.getInstance(), "friLoginStatus", 2);
		Wire wire = new Wire();
		try {
			int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
			Intent it = new Intent("tt.intent.action.tokenforce");
			it.putExtra("tokentype", 22);
			Robolectric.buildService(SDKService.class, it).create().startCommand(0, 1);
			assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());

			ByteBuffer req = wire.await(0x40A0);
			SessionAck rsp = new SessionAck();
			rsp.sessionId = req.getLong();
			assertEquals(SignedIn.SELF, req.getLong());
			assertEquals(22, req.getInt());
			rsp.code = 22;
			rsp.time = 700555L;
			AccountNetSender.onGetThirdTokenRsp(rsp);
			List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
			for (int i = 0; i < 3000 && sent.size() == before; i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
			Intent answer = sent.get(sent.size() - 1);
			assertEquals("tt.intent.action.broadcast.tokenforce", answer.getAction());
			assertEquals(0, answer.getIntExtra("errcode", -1));
			assertEquals(700555L, answer.getLongExtra("ttoken", 0));
			assertEquals(SignedIn.SELF, answer.getLongExtra("userid", 0));
		} finally {
			wire.close();
		}
	}
}
