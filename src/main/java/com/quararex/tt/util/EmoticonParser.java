package com.quararex.tt.util;

import android.content.res.Resources;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;

import java.util.HashSet;

/**
 * The emoticon texts of messages: SmileyParser turns them into images, and isEmoticon tells
 * whether a text is one of the default or sanguo emoticons.
 */
public class EmoticonParser {

    private static EmoticonParser instance;

    private final HashSet emoticons = new HashSet();

    private EmoticonParser() {
        Resources res = TTApp.getAppContext().getResources();
        String[] texts = res.getStringArray(R.array.default_smiley_texts);
        for (int i = 0; i < texts.length; i++) {
            emoticons.add(texts[i]);
        }
        texts = res.getStringArray(R.array.default_smiley_texts_sanguo);
        for (int i = 0; i < texts.length; i++) {
            emoticons.add(texts[i]);
        }
    }

    public static synchronized EmoticonParser getInstance() {
        if (instance == null) {
            instance = new EmoticonParser();
        }
        return instance;
    }

    public CharSequence parse(CharSequence text) {
        SmileyParser parser = SmileyParser.getInstance();
        return parser == null ? text : parser.replaceSmileys(text);
    }

    public CharSequence parseEmoticons(CharSequence text) {
        return parse(text);
    }

    public boolean isEmoticon(CharSequence text) {
        return text != null && emoticons.contains(text.toString());
    }
}
