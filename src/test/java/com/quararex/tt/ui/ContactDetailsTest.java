package com.quararex.tt.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quararex.tt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {

    @Before
    public void setUp() {
        UiTestSupport.hostProviders();
    }

    @Test
    public void theCardShowsTheContactsEmail() throws Exception {
        UiTestSupport.addContacts("Fay Fox", "13300000003");
        int rawId = UiTestSupport.rawIdOf("13300000003");
        android.content.ContentValues email = new android.content.ContentValues();
        email.put("mimetype", android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        email.put("raw_contact_id", rawId);
        email.put("data1", "fay@mail.example");
        email.put("data2", 1);
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(
                android.provider.ContactsContract.Data.CONTENT_URI, email);
        // ContactsDetails, opened on the contact's uri, keeps its raw id for the card page, then
        // starts the page in its sliding layout, whose LocalActivityManager Robolectric can't run.
        ContactsDetailsCard.contactID = rawId;
        ContactsDetailsCard.contactNumber = "13300000003";
        ContactsDetailsCard card = UiTestSupport.inCallTab(ContactsDetailsCard.class);
        ListView list = (ListView) card.findViewById(R.id.list_contact_detail);
        StringBuilder shown = new StringBuilder();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            shown.append(UiTestSupport.texts(row));
        }
        assertTrue(shown.toString(), shown.toString().contains("fay@mail.example"));
    }
}
