package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.chat.ui.ChattingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Matchmaking: YinyuanSmsModeActivity as YinyuanActivity's handler opens it with the matched ids. */
@RunWith(RobolectricTestRunner.class)
public class YinyuanTest {

    private static YinyuanSmsModeActivity open(long... ids) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YinyuanSmsModeActivity.class);
        intent.putExtra("sndaIDs", ids);
        return Robolectric.buildActivity(YinyuanSmsModeActivity.class, intent).setup().get();
    }

    @Test
    public void oneMatchShowsSingleCardAndChatsWithIt() {
        YinyuanSmsModeActivity activity = open(9001L);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.single_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_multi).getVisibility());

        activity.findViewById(R.id.chat_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9001L, next.getLongExtra("uid", 0));
    }

    @Test
    public void severalMatchesShowTheList() {
        YinyuanSmsModeActivity activity = open(9001L, 9002L);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_multi).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.single_layout).getVisibility());
    }
}
