/*
 * Keeps contact tags as image spans at the start of the editor's text, with any typed text after
 * them. addTag appends a tag once trailing typed text is removed, and removeTag, taps and the
 * delete key take a tag out as one unit. Tag text length, summed by getTotalSpanLength, marks
 * where the tags end, and SpanLengthFilter uses it to block typing inside them. A single-tap
 * gesture selects a tag or, if it is already selected, deletes it; selectedSpan tracks the one
 * highlighted tag.
 */
package com.quararex.tt.chat.ui.view;

import android.content.Context;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

public class ContactNameEditor extends EditText implements GestureDetector.OnGestureListener {

    private Context context;
    /**
     * The one highlighted tag, or null; addTag and taps clear the old span's flag before changing
     * this, so at most one tag shows as selected.
     */
    private ContactNameSpan selectedSpan;
    /**
     * Taken once in init and used for every tag read and edit below.
     */
    private Editable editable;
    private GestureDetector gestureDetector;

    public ContactNameEditor(Context context) {
        super(context);
        init(context);
    }

    public ContactNameEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        gestureDetector = new GestureDetector(this.context, this);
        editable = getEditableText();
        // Edits starting before the end of the tags are refused, so typed text can only go after
        // them.
        setFilters(new InputFilter[]{new SpanLengthFilter(this)});
    }

    /**
     * Names longer than 11 characters keep their first 11 and gain "...", so a 15-character name
     * becomes 14 characters; shorter names and null come back unchanged.
     */
    public String truncateName(String name) {
        if (name != null && name.length() > 11) {
            name = name.substring(0, 11) + "...";
        }
        return name;
    }

    /**
     * Tags sit at the front, so their summed length is where typed text starts: with tags "Ann"
     * and "Bob" the total is 6 and "Ann" "Bob" "xy" loses "xy" from index 6. With no tags all text
     * is deleted.
     */
    public void trimExtraText() {
        int length = getTotalSpanLength();
        if (length > 0) {
            if (editable.length() > length) {
                editable.delete(length, editable.length());
            }
        } else {
            editable.delete(0, editable.length());
        }
    }

    /**
     * Deleting the span's whole text range removes the tag; selectedSpan is cleared first so it
     * never points at a removed tag. An unknown uid does nothing.
     */
    public void removeTag(long uid) {
        ContactNameSpan span = findTag(uid);
        if (span != null) {
            if (span.isSelected()) {
                selectedSpan = null;
            }
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            editable.delete(start, end);
        }
    }

    /**
     * Typed text is dropped first so the new tag lands right after the others, at an offset the
     * length filter accepts. Any selected tag is deselected and redrawn before the append, and the
     * cursor moves to the end.
     */
    public void addTag(long uid, String name) {
        trimExtraText();
        name = truncateName(name);
        if (selectedSpan != null) {
            selectedSpan.toggleSelected();
            selectedSpan = null;
            invalidate();
        }
        SpannableString span = createTagSpan(uid, name);
        editable.insert(editable.length(), span);
        setSelection(length());
    }

    /**
     * The span covers the whole name, so each tag's text length equals its name length, which
     * getTotalSpanLength relies on.
     */
    public SpannableString createTagSpan(long uid, String name) {
        SpannableString span = new SpannableString(name);
        span.setSpan(new ContactNameSpan(context, uid, name), 0, name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Linear scan; returns the first span found with this uid, or null if none matches.
     */
    public ContactNameSpan findTag(long uid) {
        ContactNameSpan span = null;
        ContactNameSpan[] spans = getAllSpans();
        for (ContactNameSpan s : spans) {
            if (s.getUid() == uid) {
                span = s;
                break;
            }
        }
        return span;
    }

    public ContactNameSpan[] getAllSpans() {
        return editable.getSpans(0, editable.length(), ContactNameSpan.class);
    }

    public int getTotalSpanLength() {
        int sum = 0;
        ContactNameSpan[] spans = getAllSpans();
        for (ContactNameSpan span : spans) {
            sum += span.getName().length();
        }
        return sum;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Hit rects are filled in by each span's draw call in text-layout coordinates, so a tap that
     * misses every rect, or hits a non-deletable tag, changes nothing.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Editable text = getEditableText();
        ContactNameSpan[] spans = text.getSpans(0, text.length(), ContactNameSpan.class);
        if (spans != null && spans.length > 0) {
            // The touch point is moved into layout coordinates: for example x 50 with left padding
            // 10 and no scroll is tested as 40.
            float x = e.getX() + getScrollX() - getTotalPaddingLeft();
            float y = e.getY() + getScrollY() - getTotalPaddingTop();
            ContactNameSpan selected = null;
            for (ContactNameSpan span : spans) {
                RectF rect = span.getHitRect();
                if (rect.contains(x, y)) {
                    selected = span;
                    break;
                }
            }
            // first tap selects a tag, a second tap on the selected tag removes it
            if (selected != null && selected.isDeletable()) {
                int start = editable.getSpanStart(selected);
                int end = editable.getSpanEnd(selected);
                if (selected.isSelected()) {
                    selectedSpan = null;
                    editable.delete(start, end);
                } else {
                    if (selectedSpan != null) {
                        selectedSpan.toggleSelected();
                    }
                    selected.toggleSelected();
                    selectedSpan = selected;
                    invalidate();
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("ContactNameEditor", "onTouchEvent event x=" + event.getX() + ", y=" + event.getY());
        // The detector only sees the event for tap detection; the EditText still handles it for
        // cursor and keyboard, and only the super result is returned.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Backspace with the cursor at or inside a tag removes the whole tag; with tags "Ann"
        // (0–3) and "Bob" (3–6) and the cursor at 6, Bob's range 3–6 is deleted in one step.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            int selectionStart = getSelectionStart();
            if (selectionStart > 0) {
                ContactNameSpan[] spans = editable.getSpans(0, selectionStart, ContactNameSpan.class);
                for (ContactNameSpan span : spans) {
                    int start = editable.getSpanStart(span);
                    int end = editable.getSpanEnd(span);
                    // Right after a non-deletable tag the key is consumed, so backspace neither
                    // removes the tag nor reaches the default handling.
                    if (end == selectionStart && !span.isDeletable()) {
                        return true;
                    }
                    // deleting into a tag removes the whole tag
                    if (selectionStart >= start && selectionStart <= end) {
                        editable.delete(start, end);
                        invalidate();
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
