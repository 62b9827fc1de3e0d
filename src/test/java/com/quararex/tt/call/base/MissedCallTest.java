package com.quararex.tt.call.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.ui.DialerTest;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.MainCallGroupActivity;
import com.quararex.tt.ui.MainCalllogActivity;
import com.quararex.tt.ui.UiTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A call of the other account that the app leaves unanswered, with TwoAccountCallTest's server and
 * other account; in a class (so a process) of its own: run before TwoAccountCallTest's dial pad
 * call in one process, it left the app's static friend list such that the contact sync never
 * showed the other account online there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class,
        RealTabHost.HostedParent.class})
public class MissedCallTest {

    final TwoAccountCallTest calls = new TwoAccountCallTest();

    @Before
    public void setUp() throws Exception {
        calls.setUp();
    }

    @After
    public void tearDown() {
        calls.tearDown();
    }

    /**
     * Job: the missed-call notification's tap opens the main screen on the call tab: the call log
     * shows the call, its contacts button works there, and the notification goes.
     */
    @Test
    public void missedCallNotificationOpensTheCallTab() throws Exception {
        TwoAccountCallTest.CallPeer other = calls.new CallPeer(TwoAccountCallTest.OTHER);
        TwoAccountCallTest.ringingFrom(other, 8L);
        other.send(TwoAccountCallTest.END, 8L, 0);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(UiTestSupport.waitFor(() -> shadowOf(nm).getNotification(12350) != null));

        Intent tap = shadowOf(shadowOf(nm).getNotification(12350).contentIntent).getSavedIntent();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tap, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                tap.setClassName(target.activityInfo.packageName, target.activityInfo.name)).setup().get();
        assertEquals(MainActivity.TAB_CALL, main.mTabHost.getCurrentTab());
        MainCallGroupActivity tab = (MainCallGroupActivity) main.getLocalActivityManager().getActivity("tab_call");
        MainCalllogActivity calllog = (MainCalllogActivity) tab.getLocalActivityManager().getActivity("MainCalllogActivity");
        ListView list = (ListView) calllog.findViewById(R.id.list_calllog);
        assertTrue(UiTestSupport.waitFor(() -> DialerTest.rows(list).contains(TwoAccountCallTest.OTHER)));
        assertNull(shadowOf(nm).getNotification(12350));
        calllog.findViewById(R.id.btn_title_contact).performClick();
        other.close();
    }
}
