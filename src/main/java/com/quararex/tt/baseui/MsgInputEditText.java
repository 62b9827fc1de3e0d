/*
 * Chat input field that treats smiley image spans as single units. Delete removes a whole span,
 * and pasted clipboard text is run through SmileyParser so its smiley codes become images. The
 * static formatters turn a string into a spannable through one of two SmileyParser replacement
 * methods.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.quararex.tt.util.SmileyParser;

public class MsgInputEditText extends EditText {
  /**
   * A paste of exactly 200 characters or more skips parsing.
   */
  public static final int MAX_PARSE_LENGTH = 200;

  public MsgInputEditText(Context paramContext) {
    super(paramContext);
  }

  public MsgInputEditText(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
  }

  public MsgInputEditText(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
  }

  public static CharSequence formatMessage(String paramString) {
    // Null or empty input gives an empty builder instead of null, so callers can use the result
    // directly.
    SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder("");
    if (!TextUtils.isEmpty(paramString))
      localSpannableStringBuilder.append(SmileyParser.getInstance().replaceSmileys(paramString));
    return localSpannableStringBuilder;
  }

  public static CharSequence formatMessageSmall(String paramString) {
    SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder("");
    if (!TextUtils.isEmpty(paramString))
      localSpannableStringBuilder.append(SmileyParser.getInstance().replaceSanguoSmileys(paramString));
    return localSpannableStringBuilder;
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
    // With the cursor inside or at either edge of an image span, one press
    // removes the whole span. Cursor position 0 uses the default delete.
    if (paramInt == KeyEvent.KEYCODE_DEL) {
      int cursor = getSelectionStart();
      Editable localEditable = getEditableText();
      if (cursor > 0) {
        // Scans every image span in the text and deletes the first one whose range holds the
        // cursor. For a span covering 3 to 5, a cursor at 3, 4 or 5 deletes it.
        ImageSpan[] arrayOfImageSpan = localEditable.getSpans(0, localEditable.length(), ImageSpan.class);
        int spanCount = arrayOfImageSpan.length;
        for (int index = 0; index < spanCount; index++) {
          ImageSpan localImageSpan = arrayOfImageSpan[index];
          int spanStart = localEditable.getSpanStart(localImageSpan);
          int spanEnd = localEditable.getSpanEnd(localImageSpan);
          if ((cursor >= spanStart) && (cursor <= spanEnd)) {
            localEditable.delete(spanStart, spanEnd);
            invalidate();
            // Returning true consumes the key, so the default delete does not also remove a
            // character.
            return true;
          }
        }
      }
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  public boolean onTextContextMenuItem(int paramInt) {
    ClipboardManager localClipboardManager = (ClipboardManager)getContext().getSystemService("clipboard");
    int selectionStart = Selection.getSelectionStart(super.getText());
    int selectionEnd = Selection.getSelectionEnd(super.getText());
    CharSequence localCharSequence;
    // Clipboard text of 1 to 199 characters replaces the selection
    // with smileys parsed, matching MAX_PARSE_LENGTH. Empty or longer text takes the plain paste.
    if ((localClipboardManager != null) && (paramInt == android.R.id.paste)) {
      localCharSequence = localClipboardManager.getText();
      if (localCharSequence != null) {
        int length = localCharSequence.length();
        if ((length > 0) && (length < MAX_PARSE_LENGTH)) {
          // min and max put the selection in order when it was made backwards. With no selection
          // both are equal, so the text is inserted at the cursor. Returning true skips the
          // default paste.
          super.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), formatMessage(localCharSequence.toString()));
          return true;
        }
      }
    }
    return super.onTextContextMenuItem(paramInt);
  }
}
