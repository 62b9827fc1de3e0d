package com.quararex.tt.sms.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped emoticon goes into the message at the cursor, shown as its picture.
 */
class EmotionItemClickListener implements AdapterView.OnItemClickListener {

    final EmotionUI emotionUI;
    private final int row;
    private final int page;

    EmotionItemClickListener(EmotionUI emotionUI, int row, int page) {
        this.emotionUI = emotionUI;
        this.row = row;
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = emotionUI.getCurrentPosition(row, page, position);
        if (emotionUI.mSmileyTexts == null || index < 0 || index >= emotionUI.mSmileyTexts.length) {
            return;
        }
        int selectionStart = emotionUI.mTextEditor.getSelectionStart();
        if (selectionStart < 0) {
            selectionStart = emotionUI.mTextEditor.length();
        }
        emotionUI.mTextEditor.getText().insert(selectionStart,
                EmotionUI.formatMessage(emotionUI.mSmileyTexts[index]));
    }
}
