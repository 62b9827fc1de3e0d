package com.quararex.tt.mainfriend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quararex.tt.R;
import com.quararex.tt.mainfriend.ui.PublicListActivity;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.chat.ui.SelectCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The public accounts of the friends tab: mainfriend.ui.PublicListActivity. */
@RunWith(RobolectricTestRunner.class)
public class PublicListTest {

	@Test
	public void listsStoredPublicAccountsAndOpensNewMessage() {
		MakeFriendUserListProvider.addPublic(5005L, false);
		PublicListActivity activity = Robolectric.buildActivity(PublicListActivity.class).setup().get();
		android.widget.ListAdapter adapter = ((android.widget.ListView) activity.findViewById(R.id.listview)).getAdapter();
		int found = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ChatMessage && ((ChatMessage) item).localId == 5005L) found++;
		}
		assertEquals(1, found);

		activity.findViewById(R.id.btn_new_msg).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectCreateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("model", 0));
	}
}
