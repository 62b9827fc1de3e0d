package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.quararex.tt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactEditTest {

    @Before
    public void setUp() {
        UiTestSupport.hostProviders();
    }

    /** The data1 values of the provider's data rows of one kind, joined. */
    static String data(String mimetype) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, new String[] {"data1"}, "mimetype=?",
                new String[] {mimetype}, null);
        StringBuilder sb = new StringBuilder();
        while (c != null && c.moveToNext()) {
            sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0));
        }
        if (c != null) c.close();
        return sb.toString();
    }

    @Test
    public void newContactWithANumberIsSavedIntoTheProvider() throws Exception {
        // as ContactUtil.insertContactWithPhone starts it from the call log
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra("phone", "13600000006");
        ContactsEditActivity activity = Robolectric.buildActivity(ContactsEditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.contact_edit_name)).setText("Dora Diaz");
        activity.findViewById(R.id.button_save).performClick();
        UiTestSupport.waitFor(() -> data(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).length() > 0);

        assertEquals("13600000006", data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
        assertEquals("Dora Diaz", data(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aContactWithoutANameIsNotSaved() throws Exception {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra("phone", "13600000006");
        ContactsEditActivity activity = Robolectric.buildActivity(ContactsEditActivity.class, intent).setup().get();
        activity.findViewById(R.id.button_save).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.edit_contact_need_name), ShadowToast.getTextOfLatestToast());
        assertEquals("", data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
        assertFalse(activity.isFinishing());
    }
}
