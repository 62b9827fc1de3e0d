package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.ContentValues;
import android.provider.ContactsContract;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SelectContactsMMSinS1Activity returns its selection to the message composer. */
@RunWith(RobolectricTestRunner.class)
public class SelectContactsMmsTest {

    @Test
    public void selectAllReturnsTheContactsAsRecipients() throws Exception {
        UiTestSupport.hostProviders();
        UiTestSupport.addContacts("Fay Ford", "13800000006");
        // the host's contacts row of that contact, which ContactDataManager lists
        ContentValues v = new ContentValues();
        v.put("_id", UiTestSupport.rawIdOf("13800000006"));
        v.put("display_name", "Fay Ford");
        v.put("photo_uri", (String) null);
        v.put("photo_id", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, v);
        ContactDataManager.load();
        SelectContactsMMSinS1Activity select = Robolectric.buildActivity(SelectContactsMMSinS1Activity.class).setup().get();

        select.findViewById(R.id.btn_selectall).performClick();
        select.findViewById(R.id.btn_ok).performClick();

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("Fay Ford<13800000006>", shadowOf(select).getResultIntent()
                .getBundleExtra("BUNDLE").getSerializable("CONTACT_STRING"));
    }
}
