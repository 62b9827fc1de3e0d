/*
 * After each edit, truncates an EditText so it holds fewer than maxLines newline characters: the
 * newline that brings the count to maxLines and all text after it are deleted, then the cursor
 * moves to the end.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class LineLimitWatcher
    implements TextWatcher
{

    LineLimitWatcher(EditText editText, int maxLines)
    {
        this.editText = editText;
        this.maxLines = maxLines;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        Editable content = editText.getEditableText();
        newlineCount = 0;
        cutIndex = -1;
        int i = 0;
        // With maxLines 2 and "a\nb\nc", newlines sit at 1 and 3, and the second sets cutIndex to
        // 3, leaving "a\nb". With maxLines 0, index 0 already matches, so all text is removed.
        do
        {
            if(i >= content.length())
                break;
            if(content.charAt(i) == '\n')
                newlineCount = 1 + newlineCount;
            if(newlineCount >= maxLines)
            {
                cutIndex = i;
                break;
            }
            i++;
        } while(true);
        if(cutIndex != -1)
        {
            length = content.length();
            content.delete(cutIndex, length);
            // Setting the text fires this watcher again; that pass finds fewer than maxLines
            // newlines, so cutIndex stays -1 and nothing changes.
            editText.setText(content);
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence text, int i, int j, int k)
    {
    }

    /**
     * Scratch values recomputed on every call; they carry nothing between edits.
     */
    private int cutIndex;
    private int length;
    private int newlineCount;
    final EditText editText;
    final int maxLines;
}
