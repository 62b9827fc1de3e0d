package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quararex.tt.R;
import com.quararex.tt.adapter.ContactSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SelectContactsTest {

    @Test
    public void inviteWithNoContactChosenReturnsNoSelection() {
        // as CallActivity.inviteContacts starts it
        Bundle bundle = new Bundle();
        bundle.putSerializable("CONTACT_SET", new ContactSet(new HashSet()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactsTTCallActivity.class);
        intent.putExtra("BUNDLE", bundle);
        SelectContactsTTCallActivity select = Robolectric.buildActivity(SelectContactsTTCallActivity.class, intent).setup().get();

        select.findViewById(R.id.btn_ok).performClick();

        assertEquals(select.getString(R.string.contact_noselect_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
    }
}
