package com.quararex.tt.ui;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        String[] names = {"ui.MainSimpleContactsActivity", "ui.ContactsDetails", "ui.ContactsEditActivity", "ui.ContactInsertEditActivity",
            "ui.ViewContactPhotoActivity", "ui.MyCardActivity", "ui.MyCardEditActivity", "ui.TTCardActivity", "ui.MultiCalllog",
            "ui.CalllogDetailDialog", "ui.QuickDialActivity", "ui.SelectQuickNumberActivity", "baseui.CallChooserActivity",
            "ui.BaseContactSelectActivity", "ui.SelectContactsTTCallActivity", "ui.SelectContactsMMSinS1Activity", "ui.SelectSendContactsActivity",
            "ui.BlackListManagerActivity", "ui.MainFriendActivity", "ui.MainTTFriendActivity", "ui.MainBothFriendActivity", "ui.MainMakeFriendActivity",
            "ui.LocationPosActivity", "ui.ContactsDetailsCalllog", "ui.ContactsDetailsCard"};
        for (String n : names) {
            try {
                Class<? extends Activity> c = Class.forName("com.quararex.tt." + n).asSubclass(Activity.class);
                Robolectric.buildActivity(c).setup();
                System.out.println("PROBE OK " + n);
            } catch (Throwable t) {
                StackTraceElement at = null;
                for (StackTraceElement e : t.getStackTrace()) if (e.getClassName().startsWith("com.quararex")) { at = e; break; }
                Throwable root = t; while (root.getCause() != null) root = root.getCause();
                System.out.println("PROBE FAIL " + n + " " + root + " at " + at);
            }
        }
    }
}
