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

    /** The last text field under a view. */
    static EditText lastField(android.view.View view) {
        EditText last = view instanceof EditText ? (EditText) view : null;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText field = lastField(((android.view.ViewGroup) view).getChildAt(i));
            last = field != null ? field : last;
        }
        return last;
    }

    @Test
    public void newContactWithANumberIsSavedIntoTheProvider() throws Exception {
        // as ContactUtil.insertContactWithPhone starts it from the call log
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra("phone", "13600000006");
        ContactsEditActivity activity = Robolectric.buildActivity(ContactsEditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.contact_edit_name)).setText("Dora Diaz");
        // the number's row reads as the type that it saves (mobile); the add menu's "Email" adds an email row
        assertEquals("Mobile", ((android.widget.TextView) activity.findViewById(R.id.contact_phone)
                .findViewById(R.id.label_type)).getText().toString());
        EditText mail = lastField(activity.findViewById(R.id.contact_email));
        activity.findViewById(R.id.layout_add_more_edit).performClick();
        DialerTest.clickItem(((com.quararex.tt.baseui.TTAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getListView(), "Email");
        assertTrue("an email row added", mail != lastField(activity.findViewById(R.id.contact_email)));
        // the keyboard is told that the row takes an email address
        android.view.inputmethod.EditorInfo info = new android.view.inputmethod.EditorInfo();
        lastField(activity.findViewById(R.id.contact_email)).onCreateInputConnection(info);
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, info.inputType);
        lastField(activity.findViewById(R.id.contact_email)).setText("dora@example.com");
        activity.findViewById(R.id.button_save).performClick();
        UiTestSupport.waitFor(() -> data(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).length() > 0);

        assertEquals("13600000006", data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
        assertTrue(data(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE).contains("dora@example.com"));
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
