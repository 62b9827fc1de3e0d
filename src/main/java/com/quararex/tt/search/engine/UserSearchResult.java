/*
 * Represents one user hit, identified only by userId, and works out which of the user's fields
 * matched the key and where. matchWithType applies the single rule named by a type code from the
 * index, while matchWithAll tries fields in a fixed order until one fits; both resolve the display
 * name first. Every attempt writes matchedText, matchStart and matchEnd, so these fields are
 * meaningful only after a call that returned true. Equality and hash use userId only, which
 * SearchCenter uses to drop duplicates.
 */
package com.quararex.tt.search.engine;

import android.text.TextUtils;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

import java.io.Serializable;

public class UserSearchResult implements Serializable {
    public long userId;
    /**
     * Text of the field that last matched, which may differ from displayName; hasSameDisplayText
     * compares the two.
     */
    public String matchedText;
    public String displayName;
    /**
     * Set to the code on each matchByType call and by each successful field matcher.
     */
    public int matchType;
    public int matchStart;
    public int matchEnd;

    public UserSearchResult(long userId) {
        this.userId = userId;
    }

    /**
     * Uses the nickname when present, else the id as text, so displayName is never empty
     * afterwards.
     */
    private void resolveDisplayName() {
        displayName = UserInfoInterface.getUserNickname(userId);
        if (TextUtils.isEmpty(displayName)) {
            displayName = String.valueOf(userId);
        }
    }

    /**
     * The code picks field and rule: 1 id, 2 to 4 displayName, 5 to 7 summary, 8 to 10
     * previewText, 11 uin; in each three-code group the first finds the key anywhere, the second
     * assumes a hit at the start, and the third takes the end from TextMatcher.findMatchEnd.
     */
    private boolean matchByType(int type, String text) {
        boolean result = false;
        matchType = type;
        switch (type) {
            case 1:
                matchedText = String.valueOf(userId);
                // userId 98765 with key "876" gives start 2 and end 5, so the rule matches.
                matchStart = matchedText.indexOf(text);
                matchEnd = matchStart + text.length();
                break;
            case 2:
                matchedText = UserInfoInterface.getUserInfo(userId).displayName;
                // An empty field forces start -1, which fails the final check.
                matchStart = TextUtils.isEmpty(matchedText) ? -1 : matchedText.toLowerCase().indexOf(text);
                matchEnd = matchStart + text.length();
                break;
            case 3:
                matchedText = UserInfoInterface.getUserInfo(userId).displayName;
                // Codes 3, 6 and 9 do not search the text; they report a hit for any non-empty
                // key, spanning 0 to the key length.
                matchStart = 0;
                matchEnd = text.length();
                break;
            case 4:
                matchedText = UserInfoInterface.getUserInfo(userId).displayName;
                matchStart = 0;
                // The rule passes only if the end returned by TextMatcher.findMatchEnd is above 0.
                matchEnd = TextMatcher.findMatchEnd(text, matchedText);
                break;
            case 5:
                matchedText = UserInfoInterface.getUserInfo(userId).summary;
                matchStart = TextUtils.isEmpty(matchedText) ? -1 : matchedText.toLowerCase().indexOf(text);
                matchEnd = matchStart + text.length();
                break;
            case 6:
                matchedText = UserInfoInterface.getUserInfo(userId).summary;
                matchStart = 0;
                matchEnd = text.length();
                break;
            case 7:
                matchedText = UserInfoInterface.getUserInfo(userId).summary;
                matchStart = 0;
                matchEnd = TextMatcher.findMatchEnd(text, matchedText);
                break;
            case 8:
                matchedText = UserInfoInterface.getUserInfo(userId).previewText;
                matchStart = TextUtils.isEmpty(matchedText) ? -1 : matchedText.toLowerCase().indexOf(text);
                matchEnd = matchStart + text.length();
                break;
            case 9:
                matchedText = UserInfoInterface.getUserInfo(userId).previewText;
                matchStart = 0;
                matchEnd = text.length();
                break;
            case 10:
                matchedText = UserInfoInterface.getUserInfo(userId).previewText;
                matchStart = 0;
                matchEnd = TextMatcher.findMatchEnd(text, matchedText);
                break;
            case 11:
                matchedText = String.valueOf(UserInfoInterface.getUserInfo(userId).uin);
                matchStart = matchedText.toLowerCase().indexOf(text);
                matchEnd = matchStart + text.length();
                break;
            default:
                break;
        }
        // A hit needs a non-negative start and an end beyond it; an unknown code leaves the span
        // from any earlier call, so on a fresh object it fails with both at 0.
        if (matchStart >= 0 && matchEnd > matchStart) {
            result = true;
        }
        return result;
    }

    // tries each field in turn; the first hit sets matchType 1..11
    private boolean matchAnyField(String text) {
        // Short-circuit evaluation stops at the first true matcher; each failed matcher has
        // already overwritten matchedText and matchStart, so after an overall false they hold the
        // last attempt's values.
        return (matchIdPrefix(text) 
                || matchRemarkContains(text) 
                || matchRemarkPrefix(text) 
                || matchRemarkPinyin(text) 
                || matchAliasContains(text) 
                || matchAliasPrefix(text) 
                || matchAliasPinyin(text) 
                || matchLabelContains(text) 
                || matchLabelPrefix(text) 
                || matchLabelPinyin(text) 
                || matchNumericId(text));
    }

    /**
     * Matches only an id that begins with the key: userId 123456 with "123" gives start 0, end 3
     * and type 1, while "345" is rejected.
     */
    private boolean matchIdPrefix(String text) {
        boolean result = false;
        matchedText = String.valueOf(userId);
        matchStart = matchedText.indexOf(text);
        if (matchStart == 0) {
            matchEnd = matchStart + text.length();
            matchType = 1;
            result = true;
        }
        return result;
    }

    /**
     * Same prefix rule applied to the uin from the user info.
     */
    private boolean matchNumericId(String text) {
        boolean result = false;
        matchedText = String.valueOf(UserInfoInterface.getUserInfo(userId).uin);
        if (!TextUtils.isEmpty(matchedText)) {
            matchStart = matchedText.indexOf(text);
            if (matchStart == 0) {
                matchEnd = matchStart + text.length();
                matchType = 11;
                result = true;
            }
        }
        return result;
    }

    private boolean matchLabelContains(String text) {
        boolean result = false;
        matchedText = UserInfoInterface.getUserInfo(userId).previewText;
        if (!TextUtils.isEmpty(matchedText)) {
            matchStart = matchedText.toLowerCase().indexOf(text);
            // When DataUtil.isAlphabetic(text) holds, only a hit at position 0 counts; otherwise a
            // hit anywhere in the lowercased text does.
            boolean matchResult = DataUtil.isAlphabetic(text) ? matchStart == 0 : matchStart != -1;
            if (matchResult) {
                matchEnd = matchStart + text.length();
                matchType = 8;
                result = true;
            }
        }

        return result;
    }

    private boolean matchLabelPrefix(String text) {
        boolean result = false;
        matchedText = UserInfoInterface.getUserInfo(userId).previewText;
        if (!TextUtils.isEmpty(matchedText)) {
            matchStart = matchedText.toLowerCase().indexOf(text);
            if (matchStart == 0) {
                matchEnd = text.length();
                matchType = 9;
                result = true;
            }
        }

        return result;
    }

    private boolean matchLabelPinyin(String text) {
        boolean result = false;
        matchedText = UserInfoInterface.getUserInfo(userId).previewText;
        if (!TextUtils.isEmpty(matchedText)) {
            matchStart = matchedText.toLowerCase().indexOf(text);
            if (matchStart == 0) {
                // Only the end differs from the prefix rule: TextMatcher.findMatchEnd computes it
                // from the key and the original-case text.
                matchEnd = TextMatcher.findMatchEnd(text, matchedText);
                matchType = 10;
                result = true;
            }
        }

        return result;
    }

    private boolean matchRemarkContains(String text) {
        boolean result = false;
        matchedText = UserInfoInterface.getUserInfo(userId).displayName;
        if (!TextUtils.isEmpty(matchedText)) {
            matchStart = matchedText.toLowerCase().indexOf(text);
            // Same start-or-anywhere rule as the previewText matcher, applied to displayName.
            boolean matchResult = DataUtil.isAlphabetic(text) ? matchStart == 0 : matchStart != -1;
            if (matchResult) {
                matchEnd = matchStart + text.length();
                matchType = 2;
                result = true;
            }
        }

        return result;
    }

    private boolean matchRemarkPrefix(String text) {
        boolean result = false;
        matchedText = UserInfoInterface.getUserInfo(userId).displayName;
        if (!TextUtils.isEmpty(matchedText)) {
            matchStart = matchedText.toLowerCase().indexOf(text);
            if (matchStart == 0) {
                matchEnd = text.length();
                matchType = 3;
                result = true;
            }
        }

        return result;
    }

    private boolean matchRemarkPinyin(String text) {
        boolean result = false;
        matchedText = UserInfoInterface.getUserInfo(userId).displayName;
        if (!TextUtils.isEmpty(matchedText)) {
            matchStart = matchedText.toLowerCase().indexOf(text);
            if (matchStart == 0) {
                matchEnd = TextMatcher.findMatchEnd(text, matchedText);
                matchType = 4;
                result = true;
            }
        }

        return result;
    }

    private boolean matchAliasContains(String text) {
        boolean result = false;
        matchedText = UserInfoInterface.getUserInfo(userId).summary;
        if (!TextUtils.isEmpty(matchedText)) {
            matchStart = matchedText.toLowerCase().indexOf(text);
            boolean matchResult = DataUtil.isAlphabetic(text) ? matchStart == 0 : matchStart != -1;
            if (matchResult) {
                matchEnd = matchStart + text.length();
                matchType = 5;
                result = true;
            }
        }

        return result;
    }

    private boolean matchAliasPrefix(String text) {
        boolean result = false;
        matchedText = UserInfoInterface.getUserInfo(userId).summary;
        if (!TextUtils.isEmpty(matchedText)) {
            matchStart = matchedText.toLowerCase().indexOf(text);
            if (matchStart == 0) {
                matchEnd = text.length();
                matchType = 6;
                result = true;
            }
        }

        return result;
    }

    private boolean matchAliasPinyin(String text) {
        boolean result = false;
        matchedText = UserInfoInterface.getUserInfo(userId).summary;
        if (!TextUtils.isEmpty(matchedText)) {
            matchStart = matchedText.toLowerCase().indexOf(text);
            if (matchStart == 0) {
                matchEnd = TextMatcher.findMatchEnd(text, matchedText);
                matchType = 7;
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns true when either text is missing, otherwise compares ignoring case: displayName
     * "Anna" with matchedText "anna" gives true, with a matched summary "runner" false.
     */
    public boolean hasSameDisplayText() {
        boolean result = true;
        if (displayName != null && matchedText != null) {
            result = displayName.equalsIgnoreCase(matchedText);
        }

        return result;
    }

    /**
     * Resolves displayName before matching, so it is set even when the rule fails.
     */
    public boolean matchWithType(int type, String text) {
        resolveDisplayName();
        return matchByType(type, text);
    }

    /**
     * SearchCenter uses this for group members, where no code is known, so the fields are tried in
     * order.
     */
    public boolean matchWithAll(String text) {
        resolveDisplayName();
        return matchAnyField(text);
    }

    @Override
    public boolean equals(Object o) {
        // Only userId is compared, so two results for the same user with different matched fields
        // are equal; hashCode mixes the same id.
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        UserSearchResult other = (UserSearchResult) o;
        if (userId != other.userId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (userId ^ (userId >>> 32));
        return result;
    }
}
