/*
 * Manages a comment input bar: a text editor, a button pair that switches between the soft
 * keyboard and an emoticon grid, and a send button. Subclasses call initViews after setting their
 * layout, then initInputMethod and bindListeners; inputMethodManager is null until initInputMethod
 * runs, and each keyboard call depends on it. Every switch keeps exactly one of emotionButton and
 * keyboardButton visible: the one that offers the mode not currently shown. inputMode records the
 * active mode, and the back key closes an open emoticon grid before the activity itself handles
 * back.
 */
package com.quararex.tt.sns.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quararex.tt.R;
import com.quararex.tt.baseui.MsgInputEditText;
import com.quararex.tt.newmessage.ui.EmotionPanel;

import java.util.ArrayList;

public class BaseCommentActivity extends BaseSNSCommonActivity {
  /**
   * Holds MODE_NONE, MODE_KEYBOARD or MODE_EMOTION. It is set on every switch and reset to
   * MODE_NONE on back.
   */
  protected int inputMode;
  protected final int MODE_NONE = 0;
  protected final int MODE_KEYBOARD = 1;
  protected final int MODE_EMOTION = 2;
  protected boolean keyboardVisible;
  protected ImageButton emotionButton;
  protected ImageButton keyboardButton;
  protected View sendButton;
  protected LinearLayout emotionLayout;
  protected MsgInputEditText editText;
  protected InputMethodManager inputMethodManager;
  private EmotionPanel smileyPanel;

  protected void showKeyboard() {
    inputMode = MODE_KEYBOARD;
    keyboardVisible = true;
    this.editText.setVisibility(View.VISIBLE);
    setSoftInputShown(true);
    emotionButton.setVisibility(View.VISIBLE);
    keyboardButton.setVisibility(View.GONE);
    emotionLayout.setVisibility(View.GONE);
  }

  // 初始化视图
  protected void initViews() {
    // Uses findViewById, so this only works after the subclass has called setContentView.
    this.emotionButton = (ImageButton) findViewById(R.id.tc_emotion_btn);
    this.keyboardButton = (ImageButton) findViewById(R.id.tc_keyboard_btn);
    this.sendButton = findViewById(R.id.tc_send_button);
    this.editText = (MsgInputEditText) findViewById(R.id.tc_embedded_text_editor);
    this.emotionLayout = (LinearLayout) findViewById(R.id.tc_grid_smiley_layout);

    smileyPanel = new EmotionPanel();
    ArrayList<Integer> emotionPages = new ArrayList<Integer>();
    // The emoticon panel is built with a single-entry page list, and it is bound to editText.
    emotionPages.add(Integer.valueOf(2));
    smileyPanel.init(this, this.editText, true, emotionPages);
  }

  // 设置软键盘是否显示
  protected void setSoftInputShown(boolean shown) {
    if (shown) {
      // The editor takes focus before showSoftInput, because the input method attaches only to a
      // focused view.
      this.editText.requestFocus();
      this.inputMethodManager.showSoftInput(this.editText, 0);
    } else {
      this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
    }
  }

  // 绑定事件
  protected void bindListeners() {
    // Clicks from these three buttons all go to onClick. The send button has no case there, so a
    // subclass must handle it.
    emotionButton.setOnClickListener(this);
    keyboardButton.setOnClickListener(this);
    sendButton.setOnClickListener(this);
  }

  // 初始化输入法
  protected void initInputMethod() {
    // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
    this.inputMethodManager = (InputMethodManager) getSystemService("input_method");
    this.inputMode = MODE_NONE;
  }

  // 隐藏表情面板
  protected void hideEmotionPanel() {
    // The mode becomes keyboard even if the grid was already hidden. The views and the keyboard
    // change only when the grid is visible.
    this.inputMode = MODE_KEYBOARD;
    if (emotionLayout.getVisibility() == View.VISIBLE) {
      emotionLayout.setVisibility(View.GONE);
      emotionButton.setVisibility(View.VISIBLE);
      keyboardButton.setVisibility(View.GONE);
      setSoftInputShown(true);
    }
  }

  // 显示表情面板
  protected void showEmotionPanel() {
    this.inputMode = MODE_EMOTION;
    // The keyboard is hidden before the grid appears. The editor stays visible and focused.
    setSoftInputShown(false);
    this.editText.setVisibility(View.VISIBLE);
    this.editText.requestFocus();
    emotionLayout.setVisibility(View.VISIBLE);
    keyboardButton.setVisibility(View.VISIBLE);
    emotionButton.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.btn_title_back:
      finish();
      break;
    case R.id.tc_emotion_btn:
      showEmotionPanel();
      break;
    case R.id.tc_keyboard_btn:
      showKeyboard();
      break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      inputMode = MODE_NONE;
      // An open grid is closed and the key is consumed, returning true, so this back press does
      // not reach super or finish the activity.
      if (emotionLayout.getVisibility() == View.VISIBLE) {
        emotionLayout.setVisibility(View.GONE);
        emotionButton.setVisibility(View.VISIBLE);
        keyboardButton.setVisibility(View.GONE);
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);

  }

}
