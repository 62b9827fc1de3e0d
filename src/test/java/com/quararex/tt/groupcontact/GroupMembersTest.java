package com.quararex.tt.groupcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/** Contact group members: GroupAddDelContactActivity adds the picked contacts to the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

	/** The phone book as the contacts provider answers the app's contact load. */
	static void phoneBook() {
		RoboCursor rows = new RoboCursor();
		rows.setColumnNames(java.util.Arrays.asList("mimetype", "raw_contact_id", "display_name", "data1",
				"account_name", "data2", "photo_id"));
		rows.setResults(new Object[][] {
				{ "vnd.android.cursor.item/phone_v2", 55, "Ann", "13800000001", "Phone", 2, 0L },
				{ "vnd.android.cursor.item/phone_v2", 56, "Bob", "13800000002", "Phone", 2, 0L } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.Data.CONTENT_URI, rows);
		ContactProvider.getContactList(2, RuntimeEnvironment.getApplication());
	}

	@Test
	public void pickedContactIsAddedToTheGroup() throws Exception {
		phoneBook();
		// as the group action dialog of the contacts tab starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupAddDelContactActivity.class);
		intent.putExtra("groupID", 7);
		intent.putExtra("isAdd", true);
		GroupAddDelContactActivity activity = Robolectric.buildActivity(GroupAddDelContactActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_contact);
		assertEquals(2, activity.candidateContacts.size());

		int ann = activity.candidateContacts.indexOf(Integer.valueOf(55));
		list.performItemClick(null, ann, ann);
		assertEquals(activity.getString(R.string.group_btn_seleted_ok, "1"),
				((android.widget.Button) activity.findViewById(R.id.btn_ok)).getText().toString());
		activity.findViewById(R.id.btn_ok).performClick();

		List<ContentValues> inserts = new ArrayList<ContentValues>();
		for (int i = 0; i < 1200 && inserts.isEmpty(); i++) {
			Thread.sleep(50);
			for (ShadowContentResolver.InsertStatement s : shadowOf(activity.getContentResolver()).getInsertStatements()) {
				if (ContactsContract.Data.CONTENT_URI.equals(s.getUri())) inserts.add(s.getContentValues());
			}
		}
		assertEquals(1, inserts.size());
		assertEquals(55, inserts.get(0).getAsInteger(GroupMembership.RAW_CONTACT_ID).intValue());
		assertEquals(7, inserts.get(0).getAsInteger(GroupMembership.GROUP_ROW_ID).intValue());
		assertTrue(activity.isFinishing());
	}

	static GroupSendMessageActivity openSendToAll() {
		// as the contacts tab starts it for the whole phone book (group 0)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSendMessageActivity.class);
		intent.putExtra("groupID", 0);
		intent.putExtra("groupName", "Contacts");
		return Robolectric.buildActivity(GroupSendMessageActivity.class, intent).setup().get();
	}

	@Test
	public void selectAllSendsOneSmsToEveryNumber() {
		phoneBook();
		GroupSendMessageActivity activity = openSendToAll();
		activity.findViewById(R.id.contact_select_all).performClick();
		activity.findViewById(R.id.btn_ok).performClick();

		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String to = sms.getData().getSchemeSpecificPart();
		assertTrue(to, to.contains("13800000001;") && to.contains("13800000002;"));
	}

	@Test
	public void sendWithNoneSelectedStartsNothing() {
		phoneBook();
		GroupSendMessageActivity activity = openSendToAll();
		activity.findViewById(R.id.btn_ok).performClick();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
