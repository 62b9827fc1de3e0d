package com.quararex.tt.weibo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quararex.tt.R;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.weibo.api.WeiboFacade;
import com.quararex.tt.weibo.api.WeiboHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** A status picture: opened in ViewPicActivity from the Weibo screens, and saved to the photo folder. */
@RunWith(RobolectricTestRunner.class)
public class WeiboPicViewerTest {

	private static final String THUMB = "http://pics.example/thumb/p1.jpg";
	private static final String MIDDLE = "http://pics.example/bmiddle/p1.jpg";

	@Test
	public void cachedPictureOpensInViewerAndIsSavedToPhotos() throws Exception {
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3 };
		File cached = new File(WeiboHttp.getPicPath(MIDDLE, true));
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), jpeg);
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();

		WeiboFacade.openPicViewer(list, THUMB, MIDDLE);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ViewPicActivity.class.getName(), next.getComponent().getClassName());
		ViewPicActivity viewer = Robolectric.buildActivity(ViewPicActivity.class, next).setup().get();
		viewer.findViewById(R.id.btn_download).performClick();

		File saved = new File(SystemUtils.getPhotoDirectory(), WeiboHttp.getPicFileName(MIDDLE));
		assertArrayEquals(jpeg, Files.readAllBytes(saved.toPath()));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_save_success),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pictureNotYetDownloadedOpensNothing() {
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		WeiboFacade.openPicViewer(list, THUMB + "?none", MIDDLE + "?none");
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
