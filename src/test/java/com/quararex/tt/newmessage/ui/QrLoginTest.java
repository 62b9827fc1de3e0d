package com.quararex.tt.newmessage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.Wire;
import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.qrcode.model.QrLoginInfo;
import com.quararex.tt.service.DecodePacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
	private Wire wire;

	@Before
	public void connect() throws Exception {
		SignedIn.as(SignedIn.SELF, "me");
		wire = new Wire();
	}

	@After
	public void close() throws Exception {
		wire.close();
		SignedIn.out();
	}

	private static TTQrLoginActivity open(QrLoginInfo info) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TTQrLoginActivity.class);
		if (info != null) {
			it.putExtra("qrlogininfo", info);
		}
		return Robolectric.buildActivity(TTQrLoginActivity.class, it).setup().get();
	}

	/** The server's answer (8580) as the network client hands it on: header little-endian. */
	private static void answer(long transId, int result) {
		PacketHeader h = new PacketHeader();
		h.command = 8580;
		h.subCommand = 48;
		h.size = 40 + 36;
		ByteBuffer b = ByteBuffer.allocate(h.size).order(ByteOrder.LITTLE_ENDIAN);
		h.encode(b);
		b.order(ByteOrder.BIG_ENDIAN);
		b.putLong(transId).putLong(SignedIn.SELF).putInt(result).putInt(0).putInt(1).putLong(0L);
		new DecodePacket().DecodePacket(b.array());
	}

	@Test
	public void confirmSendsTheLoginAndClosesOnSuccess() throws Exception {
		QrLoginInfo info = new QrLoginInfo();
		info.type = 3;
		info.uin = 4242L;
		info.appId = 77L;
		info.token = "tokref";
		TTQrLoginActivity activity = open(info);
		activity.findViewById(R.id.btn_ok).performClick();

		ByteBuffer req = wire.await(0x2183);
		assertNotNull(req);
		long transId = req.getLong();
		assertEquals(SignedIn.SELF, req.getLong());
		assertEquals(3, req.getInt());
		assertEquals(4242L, req.getLong());
		assertEquals(77L, req.getLong());
		assertFalse(activity.isFinishing());

		answer(transId, 1);
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.qr_login_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmWithoutLoginInfoSendsNothing() throws Exception {
		TTQrLoginActivity activity = open(null);
		activity.findViewById(R.id.btn_ok).performClick();
		assertEquals(null, wire.await(0x2183));
		assertFalse(activity.isFinishing());
	}
}
