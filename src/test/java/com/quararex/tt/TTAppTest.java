package com.quararex.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.dataprovider.NetWorkConfig;
import com.quararex.tt.friend.actions.MakeFriendPrefs;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start's reset rules: the host creates TTApp once more over the data the last run left.
 * A reset shows in the make-friend settings, which it clears.
 */
@RunWith(RobolectricTestRunner.class)
public class TTAppTest {

	private final TTApp app = (TTApp) RuntimeEnvironment.getApplication();

	private boolean soundOpen() {
		return app.getSharedPreferences("makefrienddb", Context.MODE_PRIVATE).getBoolean("sound_open", true);
	}

	@Before
	public void lastRunOfASignedInUser() {
		AppPreferences.getInstance().setFirstStartStatus(false);
		AppPreferences.getInstance().setRegisterStatus(true);
		// a first install marks need_rereg; the registration that followed cleared it
		MarkPreferences.setMark(app, "need_rereg", false);
		app.getSharedPreferences("makefrienddb", Context.MODE_PRIVATE).edit().putBoolean("sound_open", false).commit();
	}

	@Test
	public void ordinaryStartKeepsData() {
		app.onCreate();

		assertFalse(soundOpen());
		assertTrue(AppPreferences.getInstance().getRegisterStatus());
	}

	@Test
	public void reregisterMarkResetsData() {
		MarkPreferences.setMark(app, "need_rereg", true);

		app.onCreate();

		assertTrue(soundOpen());
		assertFalse(AppPreferences.getInstance().isFirstStart());
	}

	@Test
	public void disconnectTimeResetsDataOnce() {
		ConfigStore.setLongPref("tt_disconnect_time", 1234L);

		app.onCreate();

		assertTrue(soundOpen());
		assertEquals(0L, ConfigStore.getLongPref("tt_disconnect_time"));
	}

	@Test
	public void versionThreeConfigResetsDataAndEndsFirstStart() {
		AppPreferences.getInstance().setFirstStartStatus(true);
		// the network config that the last run stored, in the table that NetWorkConfig reads first
		ReflectionHelpers.callStaticMethod(NetWorkConfig.class, "writeDBData",
				ReflectionHelpers.ClassParameter.from(Context.class, app),
				ReflectionHelpers.ClassParameter.from(String.class, "{\"versionType\":3}"));

		app.onCreate();

		assertTrue(soundOpen());
		assertFalse(AppPreferences.getInstance().isFirstStart());
		assertEquals(0, NetWorkConfig.checkNetworkConfigVersion());
	}
}
