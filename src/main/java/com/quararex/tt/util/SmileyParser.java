/*
 * Turns smiley text codes in a message into inline images. Two text arrays from resources are
 * paired by index with drawable ids to build lookup maps, and one regex matching any code from
 * either array is built once. A single instance is created lazily. Each replace method finds every
 * match and lays an image span over it, using either the main maps or the Alt maps. When a map it
 * needs couldn't be built, the text comes back unchanged.
 */
package com.quararex.tt.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyParser {
    /**
     * Entry i pairs with entry i of default_smiley_texts; the counts must match or the main map is
     * null.
     */
    public static final int[] smileyIds = { R.drawable.smiley_1, R.drawable.smiley_2, R.drawable.smiley_3, R.drawable.smiley_4 };

    /**
     * Empty, so the sanguo maps are built only when default_smiley_texts_sanguo is empty too.
     */
    public static final int[] sanguoSmileyIds = {};

    /**
     * The same ids as smileyIds; replaceSanguoSmileys reaches these through the Alt maps.
     */
    public static final int[] smileyIdsAlt = { R.drawable.smiley_1, R.drawable.smiley_2, R.drawable.smiley_3, R.drawable.smiley_4 };

    public static final int[] sanguoSmileyIdsAlt = {};

    private final String[] smileyTexts;
    private final String[] sanguoSmileyTexts;
    private final Pattern smileyPattern;
    private final HashMap smileyToRes;
    private final HashMap sanguoToRes;
    private final HashMap smileyToResAlt;
    private final HashMap sanguoToResAlt;
    private final Context context;
    private static SmileyParser instance;

    private SmileyParser(Context context) {
        this.context = context;
        smileyTexts = context.getResources().getStringArray(
                R.array.default_smiley_texts);
        sanguoSmileyTexts = context.getResources().getStringArray(
                R.array.default_smiley_texts_sanguo);
        smileyToRes = createSmileyMap();
        smileyToResAlt = createSmileyMapAlt();
        sanguoToRes = createSanguoMap();
        sanguoToResAlt = createSanguoMapAlt();
        // Depends only on the text arrays, not on the maps, so a null map does not stop the
        // pattern from being built.
        smileyPattern = buildPattern();
    }

    public static SmileyParser getInstance() {
        if (instance == null) {
            // Lazy first creation; if init fails, instance stays null and the next call tries
            // again.
            init(TTApp.getAppContext());
        }
        return instance;
    }

    public static void init(Context context) {
        try {
            // A NullPointerException, for example from a null context, is swallowed and leaves the
            // previous instance in place, which is null on first use.
            instance = new SmileyParser(context);
        } catch (NullPointerException e) {
        }
    }

    private HashMap createSmileyMap() {
        // A mismatch yields null rather than a partial map, which disables replaceSmileys
        // entirely.
        if (smileyIds.length != smileyTexts.length) {
            AppLogger.error("SmileyParser", "Smiley resource ID/text mismatch");
            return null;
        }

        HashMap res = new HashMap(smileyTexts.length);
        for (int i = 0; i < smileyTexts.length; i++) {
            // Ids are boxed to Integer; a duplicate text keeps the id of its last occurrence.
            res.put(smileyTexts[i], smileyIds[i]);
        }
        return res;
    }

    private HashMap createSanguoMap() {
        if (sanguoSmileyIds.length != sanguoSmileyTexts.length) {
            AppLogger.error("SmileyParser", "Smiley resource ID/text mismatch");
            return null;
        }

        HashMap res = new HashMap(sanguoSmileyTexts.length);
        for (int i = 0; i < sanguoSmileyTexts.length; i++) {
            res.put(sanguoSmileyTexts[i], sanguoSmileyIds[i]);
        }
        return res;
    }

    private HashMap createSmileyMapAlt() {
        if (smileyIdsAlt.length != smileyTexts.length) {
            AppLogger.error("SmileyParser", "Smiley resource ID/text mismatch");
            return null;
        }

        HashMap res = new HashMap(smileyTexts.length);
        for (int i = 0; i < smileyTexts.length; i++) {
            res.put(smileyTexts[i], smileyIdsAlt[i]);
        }
        return res;
    }

    private HashMap createSanguoMapAlt() {
        if (sanguoSmileyIdsAlt.length != sanguoSmileyTexts.length) {
            AppLogger.error("SmileyParser", "Smiley resource ID/text mismatch");
            return null;
        }

        HashMap res = new HashMap(sanguoSmileyTexts.length);
        for (int i = 0; i < sanguoSmileyTexts.length; i++) {
            res.put(sanguoSmileyTexts[i], sanguoSmileyIdsAlt[i]);
        }
        return res;
    }

    private Pattern buildPattern() {
        // Build a regex that looks like (:-)|:-(|...), but escaping the smilies
        // properly so they will be interpreted literally by the regex matcher.
        StringBuilder patternString = new StringBuilder(
                smileyTexts.length * 3);
        patternString.append('(');
        for (String s : smileyTexts) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Sanguo codes go after the default codes; Java tries alternatives left to right, so at
        // any position an earlier code wins over a later, longer code that starts the same way.
        for (String s : sanguoSmileyTexts) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Replace the extra '|' with a ')'
        patternString.replace(patternString.length() - 1,
                patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }

    public CharSequence replaceSmileys(CharSequence text) {
        if (smileyToRes != null && sanguoToRes != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            Matcher matcher = smileyPattern.matcher(text);
            while (matcher.find()) {
                int resId = 0;
                // The default map is checked first, so a code that appears in both arrays gets its
                // default image.
                if (smileyToRes.containsKey(matcher.group())) {
                    resId = (Integer) smileyToRes.get(matcher.group());
                } else if (sanguoToRes.containsKey(matcher.group())) {
                    resId = (Integer) sanguoToRes.get(matcher.group());
                }
                // resId stays 0 for a matched code found in neither map, and such text is left as
                // plain characters.
                if (resId > 0) {
                    // Exclusive at both ends, so characters typed later at either edge don't
                    // extend the image; ":-)" in "hi :-)" spans 3 to 6.
                    builder.setSpan(new ImageSpan(context, resId),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Returns a new builder that holds a copy of the text; the input CharSequence is not
            // changed.
            return builder;
        } else {
            AppLogger.error("SmileyParser",
                    "mSmileyToRes or mSmileySpecialToRes is null");
            return text;
        }
    }

    public CharSequence replaceSanguoSmileys(CharSequence text) {
        // Same matching as replaceSmileys but through the Alt maps, so changing smileyIdsAlt
        // affects only this path.
        if (smileyToResAlt != null && sanguoToResAlt != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            Matcher matcher = smileyPattern.matcher(text);
            while (matcher.find()) {
                int resId = 0;
                if (smileyToResAlt.containsKey(matcher.group())) {
                    resId = (Integer) smileyToResAlt.get(matcher.group());
                } else if (sanguoToResAlt.containsKey(matcher.group())) {
                    resId = (Integer) sanguoToResAlt.get(matcher.group());
                }
                if (resId > 0) {
                    builder.setSpan(new ImageSpan(context, resId),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return builder;
        } else {
            AppLogger.error("SmileyParser",
                    "mSmileyToRes or mSmileySpecialToRes is null");
            return text;
        }
    }
}
