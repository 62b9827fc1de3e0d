package com.quararex.tt.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.chat.ui.ChattingActivity;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.db.AccountWork;
import com.quararex.tt.sns.ui.ComposeActivity;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The emoticon panel as the chatting screen shows it: a tapped emoticon goes into the input as its text. */
@RunWith(RobolectricTestRunner.class)
public class EmotionPanelTest {

    static EmotionGridView firstGrid(View v) {
        if (v instanceof EmotionGridView) return (EmotionGridView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EmotionGridView found = firstGrid(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tappedEmoticonIsInsertedAsItsText() {
        ContactProfile self = new ContactProfile();
        self.updateTime = 1001L;
        AccountWork.saveAccountInfo(self);
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("thread_type", 0).putExtra("uid", 2002L);
        ChattingActivity compose = Robolectric.buildActivity(ChattingActivity.class, chat).setup().get();
        compose.findViewById(R.id.chatting_emoji_btn).performClick();
        ShadowLooper.idleMainLooper();
        EmotionGridView grid = firstGrid(compose.findViewById(R.id.emotionPages));
        assertNotNull("the first emoticon page is shown", grid);
        EditText input = (EditText) compose.findViewById(R.id.chatting_input);
        input.setText("hi");
        input.setSelection(2);
        grid.performItemClick(null, 1, 1);
        String[] texts = compose.getResources().getStringArray(R.array.default_smiley_texts);
        assertEquals("hi" + texts[1], input.getText().toString());
    }

    /** Opens the panel, picks the other tab, then the normal one again: its emoticon goes into the input. */
    static void normalTabComesBack(Activity screen, int emotionButton, int otherTab, int input) {
        screen.findViewById(emotionButton).performClick();
        ShadowLooper.idleMainLooper();
        View normalTab = screen.findViewById(R.id.rb_normal);
        assertEquals("the normal tab is offered", View.VISIBLE, normalTab.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(otherTab).getVisibility());
        EmotionGridView normal = firstGrid(screen.findViewById(R.id.emotionPages));
        screen.findViewById(otherTab).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame("the other tab's pack is shown", normal, firstGrid(screen.findViewById(R.id.emotionPages)));
        normalTab.performClick();
        ShadowLooper.idleMainLooper();
        EmotionGridView grid = firstGrid(screen.findViewById(R.id.emotionPages));
        EditText text = (EditText) screen.findViewById(input);
        text.setText("");
        grid.performItemClick(null, 1, 1);
        assertEquals(screen.getResources().getStringArray(R.array.default_smiley_texts)[1], text.getText().toString());
    }

    @Test
    public void normalTabComesBackInTheChatAndOnTheFeedsComposeScreen() {
        ContactProfile self = new ContactProfile();
        self.updateTime = 1001L;
        AccountWork.saveAccountInfo(self);
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("thread_type", 0).putExtra("uid", 2002L);
        normalTabComesBack(Robolectric.buildActivity(ChattingActivity.class, chat).setup().get(),
                R.id.chatting_emoji_btn, R.id.rb_zj, R.id.chatting_input);
        // as the feed's compose button starts it (ComposeActivity.startCompose)
        Intent compose = new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class);
        normalTabComesBack(Robolectric.buildActivity(ComposeActivity.class, compose).setup().get(),
                R.id.tc_emotion_btn, R.id.rb_special, R.id.tc_embedded_text_editor);
    }
}
