package com.quararex.tt.sns.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.sns.SnsSession;
import com.quararex.tt.sns.module.WeiboInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The feed: posting on the compose screen, the user's timeline and the friends' feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	SnsSession session;
	long me;

	@Before
	public void setUp() throws Exception {
		session = new SnsSession();
		me = session.signIn();
	}

	@After
	public void tearDown() {
		session.close();
	}

	/** Posts text through the compose screen, as the timeline's compose popup opens it. */
	private void post(String text) throws Exception {
		Intent intent = new Intent(session.app, ComposeActivity.class);
		ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
		((EditText) compose.findViewById(R.id.tc_embedded_text_editor)).setText(text);
		compose.findViewById(R.id.tc_send_button).performClick();
		assertTrue(compose.isFinishing());
		assertTrue("the post reached the server",
				SnsSession.waitFor(() -> session.server.feedCalls().contains("Weibo-createplus")));
	}

	@Test
	public void composedTextShowsOnOwnTimeline() throws Exception {
		post("first post");

		Intent intent = new Intent(session.app, SNSActivity.class);
		intent.putExtra("imid", me);
		SNSActivity timeline = Robolectric.buildActivity(SNSActivity.class, intent).setup().get();
		assertTrue(SnsSession.waitFor(() -> timeline.items.size() == 1));
		assertEquals("first post", ((WeiboInfo) timeline.items.get(0)).content);
	}
}
