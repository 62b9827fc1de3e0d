package com.quararex.tt.newmessage.uifriend;

import static com.quararex.tt.ui.UiTestSupport.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.friend.LocationBasedActivity;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friend.protocol.UpdateFriendListRequest;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.UiTestSupport;
import com.quararex.tt.ui.WelcomeActivity;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The own profile of a new user, signed in by phone from the start against the replacement server:
 * what the profile completion and the own profile send is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class ProfileKeptTest {

	static final long OTHER = 7070L;
	StubServer server;
	ServiceController<SndaTTService> service;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
	}

	@After
	public void tearDown() {
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.http.host");
	}

	/** The own profile that tab 3's header opens, once it shows this name and gender. */
	static MyProfileActivity ownProfile(MainActivity main, String name, int gender) throws Exception {
		main.mTabHost.setCurrentTab(3);
		main.getLocalActivityManager().getActivity("tab_makefriend").findViewById(R.id.cfg_main_panel).performClick();
		MyProfileActivity profile = opened(MyProfileActivity.class);
		TextView nameRow = (TextView) profile.findViewById(R.id.tv_name);
		TextView genderRow = (TextView) profile.findViewById(R.id.tv_gender);
		assertTrue(nameRow.getText() + " " + genderRow.getText(), UiTestSupport.waitFor(() -> name.equals(nameRow.getText().toString())
				&& profile.getString(gender).equals(genderRow.getText().toString())));
		return profile;
	}

	/** A row of the own profile edited in its dialog, once the app reports it saved. */
	static void edit(MyProfileActivity profile, int row, String text) throws Exception {
		ShadowToast.reset();
		profile.findViewById(row).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittext_quick_number)).setText(text);
		dialog.findViewById(R.id.Btn_Invite_OK).performClick();
		assertTrue(UiTestSupport.waitFor(() -> profile.getString(R.string.friend_setting_success).equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * Job: a new user signed in from the start opens the nearby list from the Friends tab; the
	 * profile completion takes the name first and the list asks for the gender. Both are kept (the
	 * own profile shows them, also after a new start), and the name and signature edited on the own
	 * profile reach the user info that another account gets.
	 */
	@Test
	public void theProfileCompletedForNearbyAndEditedOnTheOwnProfileIsKept() throws Exception {
		MainActivity main = UiTestSupport.signInByPhone("13800000026", "secret123");
		assertTrue(UiTestSupport.waitFor(() -> MessageInterface.isMsgReady()));
		main.mTabHost.setCurrentTab(1);
		main.getLocalActivityManager().getActivity("tab_friend").findViewById(R.id.layout_tab_add).performClick();
		opened(FriendAddActivity.class).findViewById(R.id.btn_lbs).performClick();
		FriendCompleteActivity complete;
		do { // the app may also have opened the completion by itself for the new user
			complete = opened(FriendCompleteActivity.class);
		} while (!complete.getIntent().getBooleanExtra("is_lbs", false));
		((EditText) complete.findViewById(R.id.edittext_name)).setText(" ");
		complete.findViewById(R.id.btn_ok).performClick();
		assertEquals(complete.getString(R.string.friend_complete_name_toast), ShadowToast.getTextOfLatestToast());
		((EditText) complete.findViewById(R.id.edittext_name)).setText("Mia Moss");
		complete.findViewById(R.id.btn_ok).performClick();
		// no picture: a random one
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		opened(LocationBasedActivity.class);
		TTAlertDialog gender = (TTAlertDialog) ShadowDialog.getLatestDialog();
		gender.getListView().performItemClick(null, 1, 1);
		gender.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ownProfile(main, "Mia Moss", R.string.friend_gender_female);

		// a new start: the service again, which signs the stored account in, and the start screen
		service.destroy();
		service = Robolectric.buildService(SndaTTService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		MyProfileActivity profile = ownProfile(opened(MainActivity.class), "Mia Moss", R.string.friend_gender_female);
		edit(profile, R.id.layout_name, "Mia Stone");
		edit(profile, R.id.layout_signature, "Out walking");

		UpdateFriendListRequest ask = new UpdateFriendListRequest();
		ask.uin = OTHER;
		ask.type = 1;
		ask.count = 1;
		ask.ids = new long[] { MessageInterface.getLastMsgTime() };
		ask.data = new byte[] { 3, 4, 1 };
		ask.dataLength = ask.data.length;
		ByteBuffer buf = ByteBuffer.allocate(ask.getSize());
		ask.encode(buf, (short) 48);
		try (Peer other = new Peer(server, OTHER)) {
			other.send(buf);
			FriendDetailListResponse info = new FriendDetailListResponse();
			info.decode(other.next(3091));
			assertEquals("Mia Stone", info.items[0].nickname);
			assertEquals(2, info.items[0].sex);
			assertEquals("Out walking", info.items[0].levelName);
		}
	}
}
