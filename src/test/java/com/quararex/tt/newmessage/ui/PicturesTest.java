package com.quararex.tt.newmessage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

	@Before
	public void signIn() {
		SignedIn.as(SignedIn.SELF, "me");
	}

	@After
	public void signOut() {
		SignedIn.out();
	}

	private static String photo() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taken.png");
		Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	private static Intent select(String path) {
		return new Intent(RuntimeEnvironment.getApplication(), TTMsgSelectPic.class)
				.putExtra("fileUri", path).putExtra("type", 0);
	}

	@Test
	public void selectedPictureIsReturned() throws Exception {
		String path = photo();
		Activity activity = Robolectric.buildActivity(TTMsgSelectPic.class, select(path)).setup().get();
		activity.findViewById(R.id.ttmsg_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra("mSendPath"));
	}

	@Test
	public void rotatedPictureIsReturnedAsANewFile() throws Exception {
		String path = photo();
		Activity activity = Robolectric.buildActivity(TTMsgSelectPic.class, select(path)).setup().get();
		activity.findViewById(R.id.ttmsg_rotate).performClick();
		activity.findViewById(R.id.ttmsg_save).performClick();
		String sent = shadowOf(activity).getResultIntent().getStringExtra("mSendPath");
		assertNotEquals(path, sent);
		assertTrue(new File(sent).exists());
	}

	@Test
	public void cancelDeletesThePicture() throws Exception {
		String path = photo();
		Activity activity = Robolectric.buildActivity(TTMsgSelectPic.class, select(path)).setup().get();
		activity.findViewById(R.id.btn_title_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(!new File(path).exists());
	}

	@Test
	public void missingPicturePathClosesWithAToast() {
		Activity activity = Robolectric.buildActivity(TTMsgSelectPic.class, select("")).setup().get();
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.ttmsg_pic_size), ShadowToast.getTextOfLatestToast());
	}

	private static long picture(long threadId, long date, String path) {
		android.content.ContentValues msg = new android.content.ContentValues();
		msg.put("thread_id", threadId);
		msg.put("uid", 7001L);
		msg.put("date", date);
		msg.put("type", 1);
		msg.put("content_type", 5);
		msg.put("show_pic_path", path);
		return android.content.ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
				.insert(com.quararex.tt.newmessage.db.MessagesContract.MESSAGES_URI, msg));
	}

	@Test
	public void seePhotoShowsTheConversationsPictures() throws Exception {
		String path = photo();
		picture(40L, 1000L, path);
		long second = picture(40L, 2000L, path);
		picture(40L, 3000L, path);
		picture(41L, 1500L, path);
		// what the picture row's tap does before it opens the viewer
		com.quararex.tt.newmessage.dataprovider.AudioStore.loadPictures(RuntimeEnvironment.getApplication(), 40L);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TTMsgSeePhoto.class)
				.putExtra("user_id", "7001").putExtra("msg_id", second).putExtra("msg_pic_path", path);
		TTMsgSeePhoto activity = Robolectric.buildActivity(TTMsgSeePhoto.class, it).setup().get();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(3, activity.adapter.getCount());
		assertEquals(1, activity.currentIndex);
		assertEquals(path, activity.adapter.getPicPath(1));
		assertEquals("2 / 3", ((android.widget.TextView) activity.findViewById(R.id.textview_top_title)).getText().toString());
	}

	@Test
	public void seePhotoOpensAndCloses() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TTMsgSeePhoto.class)
				.putExtra("user_id", 7001L).putExtra("msg_id", 5L).putExtra("msg_pic_path", "/x.jpg");
		TTMsgSeePhoto activity = Robolectric.buildActivity(TTMsgSeePhoto.class, it).setup().get();
		activity.findViewById(R.id.btn_title_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
