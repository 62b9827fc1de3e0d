/*
 * Input filter attached to ContactNameEditor that checks each edit's start offset against the
 * editor's current tag length.
 */
package com.quararex.tt.chat.ui.view;

import android.text.InputFilter;
import android.text.Spanned;

// Rejects typing inside the area taken by the contact tags.
class SpanLengthFilter implements InputFilter {

        final ContactNameEditor editor;

        SpanLengthFilter(ContactNameEditor editor) {
            this.editor = editor;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            // Recomputed on every edit; with no tags the limit is 0 and all edits pass. Deletions
            // already have an empty source, so they still go through.
            if (dstart < editor.getTotalSpanLength()) {
                return "";
            }
            return source;
        }
    };
