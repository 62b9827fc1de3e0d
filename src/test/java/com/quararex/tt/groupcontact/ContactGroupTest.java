package com.quararex.tt.groupcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.widget.EditText;
import android.widget.ListView;

import com.quararex.tt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Contact groups: GroupActivity moves a contact to the groups checked on it. */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupTest {

    @Test
    public void confirmMovesContactFromUncheckedToCheckedGroups() {
        ArrayList<Integer> checked = new ArrayList<Integer>();
        checked.add(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class);
        intent.putIntegerArrayListExtra("checked_group_id", checked);
        intent.putExtra("current_contact_id", 55);
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.group_activity_listview);
        list.performItemClick(null, 0, 7);
        list.performItemClick(null, 1, 3);
        activity.findViewById(R.id.group_activity_button).performClick();

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        List<ShadowContentResolver.DeleteStatement> deletes = new ArrayList<ShadowContentResolver.DeleteStatement>();
        for (ShadowContentResolver.DeleteStatement d : resolver.getDeleteStatements()) {
            if (ContactsContract.Data.CONTENT_URI.equals(d.getUri())) deletes.add(d);
        }
        assertEquals(1, deletes.size());
        assertEquals("55", deletes.get(0).getSelectionArgs()[0]);
        assertEquals("3", deletes.get(0).getSelectionArgs()[2]);

        List<ShadowContentResolver.InsertStatement> inserts = new ArrayList<ShadowContentResolver.InsertStatement>();
        for (ShadowContentResolver.InsertStatement i : resolver.getInsertStatements()) {
            if (ContactsContract.Data.CONTENT_URI.equals(i.getUri())) inserts.add(i);
        }
        assertEquals(1, inserts.size());
        assertEquals(ContactsContract.Data.CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals(55, values.getAsInteger(GroupMembership.RAW_CONTACT_ID).intValue());
        assertEquals(7, values.getAsInteger(GroupMembership.GROUP_ROW_ID).intValue());
        assertTrue(activity.isFinishing());
    }

    private static List<ContentValues> groupInserts(GroupContactManagerActivity activity) {
        List<ContentValues> out = new ArrayList<ContentValues>();
        for (ShadowContentResolver.InsertStatement i : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            if (ContactsContract.Groups.CONTENT_URI.equals(i.getUri())) out.add(i.getContentValues());
        }
        return out;
    }

    private static void addGroupNamed(GroupContactManagerActivity activity, String name) {
        activity.findViewById(R.id.btn_title_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_sms)).setText(name);
        dialog.findViewById(R.id.Btn_addGroup_OK).performClick();
    }

    @Test
    public void managerAddsGroupAndRefusesBlankName() {
        GroupContactManagerActivity activity = Robolectric.buildActivity(GroupContactManagerActivity.class).setup().get();

        addGroupNamed(activity, "   ");
        assertEquals(activity.getString(R.string.group_null_input), ShadowToast.getTextOfLatestToast());
        assertTrue(groupInserts(activity).isEmpty());

        addGroupNamed(activity, " Family ");
        List<ContentValues> inserts = groupInserts(activity);
        assertEquals(1, inserts.size());
        assertEquals("Family", inserts.get(0).getAsString(ContactsContract.Groups.TITLE));
        assertEquals(activity.getString(R.string.group_add_group_success), ShadowToast.getTextOfLatestToast());
    }
}
