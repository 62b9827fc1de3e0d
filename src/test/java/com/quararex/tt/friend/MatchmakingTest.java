package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.ContactInfo;
import com.quararex.tt.friend.cache.UserInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Matchmaking screens: a past match (YinyuanPastActivity) and the sign-up (YinyuanRegisterActivity). */
@RunWith(RobolectricTestRunner.class)
public class MatchmakingTest {

	@Test
	public void pastMatchShowsTheUserAndClosesItself() {
		ContactInfo user = new ContactInfo();
		user.rowId = 4545L;
		user.firstName = "Lan";
		user.gender = 1;
		UserInfoProvider.updateUserInfos(new ContactInfo[] { user }, 0);

		// as CallDataProvider starts it for a match whose call can't be taken
		Intent intent = new Intent(TTApp.appContext, YinyuanPastActivity.class);
		intent.putExtra("SNDAID", 4545L);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		YinyuanPastActivity past = Robolectric.buildActivity(YinyuanPastActivity.class, intent).setup().get();
		assertEquals("Lan", ((TextView) past.findViewById(R.id.friend_call_name)).getText().toString());
		assertEquals(past.getString(R.string.friend_yinyuan_past),
				((TextView) past.findViewById(R.id.textview_other_status)).getText().toString());
		assertFalse(past.isFinishing());

		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertTrue(past.isFinishing());
	}

	@Test
	public void signUpLastStepBeforeSignInOnlyWarns() {
		YinyuanRegisterActivity reg = Robolectric.buildActivity(YinyuanRegisterActivity.class).setup().get();
		reg.findViewById(R.id.btn_nextstep).performClick();
		reg.findViewById(R.id.btn_nextstep).performClick();
		reg.findViewById(R.id.btn_nextstep).performClick();
		ShadowLooper.idleMainLooper();

		// not signed in to the IM server yet: a warning (signed out, or still connecting), no request
		String warning = ShadowToast.getTextOfLatestToast();
		assertTrue(warning, reg.getString(R.string.friend_tongtongnotlogin).equals(warning)
				|| reg.getString(R.string.friend_yinyuan_connect).equals(warning));
		assertFalse(reg.registering);
		assertFalse(reg.isFinishing());
	}
}
