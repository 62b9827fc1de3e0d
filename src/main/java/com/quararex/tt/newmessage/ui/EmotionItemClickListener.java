/*
 * Handles taps on one page of emotion icons. For the built-in sets (types 1 and 2) it turns the
 * page-relative position into a global index with EmotionPanel.getEmotionIndex, looks up that
 * smiley text and inserts its parsed form at the caret. For the custom sets (types 3 and 4) it
 * sends the picked emoji's code as a chat message at once. The branch follows the panel's
 * currentType at tap time, not at the time the listener was made.
 */
package com.quararex.tt.newmessage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.chat.invoke.ChatSendInvoke;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.newmessage.account.EmojiItem;
import com.quararex.tt.newmessage.friendlist.CustomEmojiInterface;

class EmotionItemClickListener implements AdapterView.OnItemClickListener {

    final EmotionPanel panel;
    /**
     * group and page locate this grid; loadPages always passes group 0 and the page number.
     */
    private int group;
    private int page;
    /**
     * true selects parseEmotionAlt for insertion, false selects parseEmotion.
     */
    private boolean useSpanText;

    public EmotionItemClickListener(EmotionPanel panel, int group, int page, boolean useSpanText) {
        this.panel = panel;
        this.group = group;
        this.page = page;
        this.useSpanText = useSpanText;
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
        // The text goes in at the selection start and is added before any selected text rather
        // than replacing it.
        int selectionStart = this.panel.inputEdit.getSelectionStart();
        if (this.panel.currentType == 1) {
            if (this.useSpanText) {
                // Example: if normal pages hold 20 icons each, tapping position 3 on page 2 of
                // group 0 reads smileyTexts[43].
                this.panel.inputEdit.getText().insert(selectionStart, EmotionPanel.parseEmotionAlt(this.panel.smileyTexts[this.panel.getEmotionIndex(this.group, this.page, arg2)]));
            } else {
                this.panel.inputEdit.getText().insert(selectionStart, EmotionPanel.parseEmotion(this.panel.smileyTexts[this.panel.getEmotionIndex(this.group, this.page, arg2)]));
            }
        } else if (this.panel.currentType == 2) {
            if (this.useSpanText) {
                this.panel.inputEdit.getText().insert(selectionStart, EmotionPanel.parseEmotionAlt(this.panel.sanguoSmileyTexts[this.panel.getEmotionIndex(this.group, this.page, arg2)]));
            } else {
                this.panel.inputEdit.getText().insert(selectionStart, EmotionPanel.parseEmotion(this.panel.sanguoSmileyTexts[this.panel.getEmotionIndex(this.group, this.page, arg2)]));
            }
        } else if (this.panel.currentType == 3) {
            // In a group chat (chatType 1) nothing is sent unless chatId is a known group; a tip
            // is shown instead.
            if (this.panel.chatType == 1 && !GroupDataProvider.containsGroupId(this.panel.chatId)) {
                ChatTextFormatter.showNotInGroupTip(this.panel.activity);
            } else {
                final EmojiItem item = CustomEmojiInterface.getFirstGroupEmoji(this.page, arg2);
                // A null lookup means there is no emoji at that position, so nothing is sent.
                if (item != null) {
                    ChatSendInvoke.sendLocalMsg(this.panel.chatId, item.code, this.panel.chatType);
                }
            }
        } else if (this.panel.currentType == 4) {
            if (this.panel.chatType == 1 && !GroupDataProvider.containsGroupId(this.panel.chatId)) {
                ChatTextFormatter.showNotInGroupTip(this.panel.activity);
            } else {
                final EmojiItem item = CustomEmojiInterface.getSecondGroupEmoji(this.page, arg2);
                if (item != null) {
                    ChatSendInvoke.sendLocalMsg(this.panel.chatId, item.code, this.panel.chatType);
                }
            }
        }
    }

}
