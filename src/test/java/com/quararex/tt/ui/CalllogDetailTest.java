package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CalllogDetailDialog: opened from a row of the call log, it lists that number's calls. */
@RunWith(RobolectricTestRunner.class)
public class CalllogDetailTest {

    @Test
    public void aCallLogRowOpensItsCalls() throws Exception {
        UiTestSupport.hostProviders();
        MainCalllogActivity calllog = UiTestSupport.inCallTab(MainCalllogActivity.class);
        final ListView list = (ListView) calllog.findViewById(R.id.list_calllog);
        UiTestSupport.addCall("13900000007", CallLog.Calls.INCOMING_TYPE, 1700000000000L);
        UiTestSupport.addCall("13900000007", CallLog.Calls.OUTGOING_TYPE, 1700000100000L);
        UiTestSupport.waitFor(() -> DialerTest.rows(list).contains("13900000007"));

        int row = DialerTest.rows(list).indexOf("13900000007");
        View item = list.getAdapter().getView(row, null, new FrameLayout(calllog));
        item.findViewById(R.id.layout_calllog_left).performClick();

        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CalllogDetailDialog.class.getName(), open.getComponent().getClassName());
        CalllogDetailDialog detail = Robolectric.buildActivity(CalllogDetailDialog.class, open).setup().get();
        // a number without a contact is the title
        assertTrue(UiTestSupport.texts(detail.findViewById(R.id.textview_calllog_name)).contains("13900000007"));
        assertEquals(2, ((ListView) detail.findViewById(R.id.list_calldetail)).getAdapter().getCount());
    }
}
