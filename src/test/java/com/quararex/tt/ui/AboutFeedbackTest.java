package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.SystemMessageDb;
import com.quararex.tt.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.DialogInterface;

/** About, the update interval and the system messages (feedback: AccountSettingsTest). */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent()).setup().get();
    }

    @Test
    public void systemMessagesAreCountedAndCleared() {
        ContactInfo2 msg = new ContactInfo2();
        msg.msgId = 7;
        msg.title = "maintenance";
        msg.content = "tonight";
        SystemMessageDb.addMessage(RuntimeEnvironment.getApplication(), msg);

        ViewTTSystemMessage view = start(ViewTTSystemMessage.class);
        TextView count = (TextView) view.findViewById(R.id.msg_count);
        assertEquals(view.getString(R.string.system_msg_count, 1), count.getText().toString());
        view.findViewById(R.id.buton_system_message_clear).performClick();
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, SystemMessageDb.getAllMessages(view).size());
        assertEquals(view.getString(R.string.system_msg_count, 0), count.getText().toString());
    }

    @Test
    public void updateIntervalChoiceIsKeptAndAboutNamesTheVersion() {
        UpdateActivity update = start(UpdateActivity.class);
        update.findViewById(R.id.radiobutton_everyweek).performClick();
        assertEquals(2, AppSettings.getInstance().getUpdateInterval());

        AboutActivity about = start(AboutActivity.class);
        String shown = ((TextView) about.findViewById(R.id.TextView_Ver)).getText().toString();
        assertTrue(shown, shown.contains(DataUtil.getAppVersionName()));
    }
}
