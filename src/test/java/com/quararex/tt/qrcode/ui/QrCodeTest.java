package com.quararex.tt.qrcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quararex.tt.R;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.ui.TTQrLoginActivity;
import com.quararex.tt.newmessage.uifriend.FriendSearchActivity;
import com.quararex.tt.qrcode.camera.CameraManager;
import com.quararex.tt.qrcode.codec.QrCodeInfo;
import com.quararex.tt.qrcode.codec.QrCodeUtil;
import com.quararex.tt.qrcode.model.QrLoginInfo;
import com.quararex.tt.sns.SnsSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import com.quararex.tt.baseui.TTAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;

import android.net.Uri;
import com.quararex.tt.qrcode.codec.QrCodeCodec;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

	@Before
	public void signIn() {
		SignedIn.as(SignedIn.SELF, "me");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	@After
	public void signOut() {
		SignedIn.out();
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!done.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void mineShowsACodeThatDecodesToTheUsersId() throws Exception {
		final QrCodeMineActivity activity = Robolectric.buildActivity(QrCodeMineActivity.class).setup().get();
		final ImageView view = (ImageView) activity.findViewById(R.id.imageview_qrcode_mine);
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable);

		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int w = shown.getWidth(), h = shown.getHeight();
		int[] pixels = new int[w * h];
		shown.getPixels(pixels, 0, w, 0, 0, w, h);
		String text = new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		QrCodeInfo info = QrCodeUtil.parseQrContent(text);
		assertEquals(1, info.type);
		assertEquals(SignedIn.SELF, info.id);
	}

	@Test
	public void moreMenuSavesTheCodeToThePhone() throws Exception {
		final QrCodeMineActivity activity = Robolectric.buildActivity(QrCodeMineActivity.class).setup().get();
		waitFor(() -> activity.qrBitmap != null);
		activity.findViewById(R.id.btn_more).performClick();
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		String toast = ShadowToast.getTextOfLatestToast();
		String path = toast.substring(toast.indexOf('/'));
		assertEquals(activity.getString(R.string.qr_save_suc, path), toast);
		assertTrue(path, path.contains("QR" + SignedIn.SELF + "_"));
		assertTrue(new File(path).length() > 0);
	}

	/** Opens the scanner from the user's own code screen and hands it the preview surface. */
	private static QrCodeScanActivity openScanner() {
		QrCodeMineActivity mine = Robolectric.buildActivity(QrCodeMineActivity.class).setup().get();
		mine.findViewById(R.id.btn_scan_qrcode).performClick();
		Intent it = shadowOf(mine).getNextStartedActivity();
		ActivityController<QrCodeScanActivity> c = Robolectric.buildActivity(QrCodeScanActivity.class, it).setup();
		QrCodeScanActivity activity = c.get();
		activity.surfaceCreated(null);
		return activity;
	}

	private static Camera camera() {
		return ReflectionHelpers.getField(CameraManager.get(), "camera");
	}

	/** A 320x240 landscape NV21 frame whose luminance plane shows the given text as a QR code. */
	private static byte[] frame(String text) throws Exception {
		Camera.Size size = camera().getParameters().getPreviewSize();
		byte[] data = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(data, (byte) 0xff);
		if (text != null) {
			int side = Math.min(size.width, size.height) - 20;
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					if (m.get(x, y)) {
						data[(y + 10) * size.width + x + 10] = 0;
					}
				}
			}
		}
		return data;
	}

	@Test
	public void scannedFriendCodeOpensTheFriendCard() throws Exception {
		final QrCodeScanActivity activity = openScanner();
		shadowOf(camera()).invokePreviewCallback(frame(QrCodeUtil.encodeQrContent((short) 1, 7007L)));
		waitFor(() -> activity.isFinishing());

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendSearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(7007L, next.getLongExtra("search_imid", 0));
	}

	@Test
	public void undecodableFrameIsFollowedByTheNextFrame() throws Exception {
		final QrCodeScanActivity activity = openScanner();
		final Camera camera = camera();
		shadowOf(camera).invokePreviewCallback(frame(null));
		final byte[] code = frame(QrCodeUtil.encodeQrContent((short) 2, 8008L));
		waitFor(() -> {
			shadowOf(camera).invokePreviewCallback(code);
			Thread.sleep(100);
			return activity.isFinishing();
		});
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(8008L, next.getLongExtra("search_imid", 0));
	}

	@Test
	public void decodedResultsLeadWhereTheirContentSays() throws Exception {
		QrCodeScanActivity activity = openScanner();
		QrLoginInfo login = new QrLoginInfo();
		login.type = 3;
		login.uin = 4242L;
		login.appId = 77L;
		login.token = "tok";
		activity.onDecoded(new com.google.zxing.Result(QrCodeUtil.encodeQrContent(login), null, null,
				BarcodeFormat.QR_CODE), null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TTQrLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(4242L, ((QrLoginInfo) next.getSerializableExtra("qrlogininfo")).uin);

		activity = openScanner();
		activity.onDecoded(new com.google.zxing.Result(QrCodeUtil.encodeQrContent((short) 1, 0L), null, null,
				BarcodeFormat.QR_CODE), null);
		assertEquals(activity.getString(R.string.qr_album_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	/** Scans a PC's login code with the signed-in app and confirms it: the login screen after OK. */
	private static TTQrLoginActivity confirmPcLogin(QrLoginInfo login) throws Exception {
		final QrCodeScanActivity scanner = openScanner();
		shadowOf(camera()).invokePreviewCallback(frame(QrCodeUtil.encodeQrContent(login)));
		waitFor(() -> scanner.isFinishing());
		Intent next = shadowOf(scanner).getNextStartedActivity();
		assertEquals(TTQrLoginActivity.class.getName(), next.getComponent().getClassName());
		TTQrLoginActivity confirm = Robolectric.buildActivity(TTQrLoginActivity.class, next).setup().get();
		ShadowToast.reset();
		confirm.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return confirm;
	}

	@Test
	public void confirmedPcLoginCodeEndsInSuccess() throws Exception {
		SnsSession session = new SnsSession();
		try {
			QrLoginInfo login = new QrLoginInfo();
			login.type = 3;
			login.appId = 77L;
			login.token = "tok";
			login.uin = session.server.qrCode(3, 77L, "tok");
			TTQrLoginActivity confirm = confirmPcLogin(login);

			assertEquals(confirm.getString(R.string.qr_login_success), ShadowToast.getTextOfLatestToast());
			assertTrue(confirm.isFinishing());

			// the code is used up: confirming it again fails and the screen stays
			confirm = confirmPcLogin(login);
			assertEquals(confirm.getString(R.string.qr_login_fail), ShadowToast.getTextOfLatestToast());
			assertFalse(confirm.isFinishing());
		} finally {
			session.close();
		}
	}

	@Test
	public void scannedLinkAsksThenOpensIt() throws Exception {
		QrCodeScanActivity activity = openScanner();
		activity.onDecoded(new com.google.zxing.Result("http://127.0.0.1/page", null, null,
				BarcodeFormat.QR_CODE), null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/page", view.getDataString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void albumPictureOfACodeOpensTheFriendCardAndAPlainPictureFails() throws Exception {
		final QrCodeScanActivity activity = openScanner();
		File png = new File(activity.getCacheDir(), "code.png");
		FileOutputStream out = new FileOutputStream(png);
		QrCodeCodec.encode(QrCodeUtil.encodeQrContent((short) 1, 6006L), 300, 300)
				.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		activity.findViewById(R.id.btn_album).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file://" + png.getAbsolutePath())));
		waitFor(() -> activity.isFinishing());
		assertEquals(6006L, shadowOf(activity).getNextStartedActivity().getLongExtra("search_imid", 0));

		final QrCodeScanActivity second = openScanner();
		out = new FileOutputStream(png);
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		second.findViewById(R.id.btn_album).performClick();
		pick = shadowOf(second).getNextStartedActivityForResult().intent;
		ShadowToast.reset();
		shadowOf(second).receiveResult(pick, android.app.Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file://" + png.getAbsolutePath())));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(second.getString(R.string.qr_album_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
	}
}
