package com.quararex.tt.util;

import com.quararex.tt.adapter.FilterResult;
import com.quararex.tt.adapter.MatchResult;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.service.NetWork;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The contact search of the dial pad and the contact list, kept in the native pinyin index under
 * its own mask. Every phone of a contact is one entry (its number is the entry key, so digits also
 * find numbers); entries without a phone are keyed by their position.
 */
public class ContactSearchIndex {

    private static final String TAG = "ContactSearchIndex";

    private static final int MASK = 1;

    private static final int NUMBER_MATCH = 2;

    private static int maxResults = 1000;

    private static Vector entries = new Vector();

    private static String keyword;

    public static synchronized void init(int max) {
        maxResults = max;
        NetWork.ETInitPinyinNew(MASK);
    }

    public static synchronized void setContacts(Vector contacts) {
        NetWork.ETClearPinyinNew(MASK);
        entries = new Vector();
        if (contacts == null) {
            return;
        }
        for (int i = 0; i < contacts.size(); i++) {
            ContactInfo3 contact = (ContactInfo3) contacts.get(i);
            if (contact == null || contact.displayName == null) {
                continue;
            }
            ArrayList phones = contact.getPhones();
            if (phones == null || phones.isEmpty()) {
                add(contact, String.valueOf(i));
            } else {
                for (int j = 0; j < phones.size(); j++) {
                    add(contact, ((NamedEntry) phones.get(j)).label);
                }
            }
        }
        Logger.log(TAG, "setContacts entries:" + entries.size());
    }

    private static void add(ContactInfo3 contact, String key) {
        NetWork.ETAddPinyinUserNew(MASK, key, contact.displayName, null, 0);
        entries.add(contact);
    }

    public static synchronized Vector search(String key) {
        Vector found = new Vector();
        int[] indexes = new int[maxResults];
        int count = Math.min(NetWork.ETSearchPinyinUserNew(MASK, key, indexes, 0), maxResults);
        for (int i = 0; i < count; i++) {
            Object contact = entryAt(indexes[i]);
            if (contact != null && !found.contains(contact)) {
                found.add(contact);
            }
        }
        return found;
    }

    public static synchronized void prepareKeyword(String key) {
        keyword = key;
    }

    public static synchronized FilterResult getSearchResult() {
        FilterResult result = new FilterResult(0);
        result.setKeyword(keyword);
        if (keyword == null || keyword.length() == 0) {
            return result;
        }
        Vector items = new Vector();
        List matches = new ArrayList();
        int[] indexes = new int[maxResults];
        int count = Math.min(NetWork.ETSearchPinyinUserNew(MASK, keyword, indexes, 0), maxResults);
        for (int i = 0; i < count; i++) {
            Object contact = entryAt(indexes[i]);
            if (contact == null || items.contains(contact)) {
                continue;
            }
            short[] marks = new short[64];
            String text = NetWork.NEWGetT9AllString(MASK, i, marks);
            MatchResult match = new MatchResult();
            match.setText(text == null ? "" : text);
            if (NetWork.NEWGetT9PosType(MASK, i) == NUMBER_MATCH) {
                match.setMatched(true);
                match.setMatchPositions(new short[] { marks[0], (short) NetWork.NEWGetT9PosSize(MASK, i) });
            } else {
                match.setMatched(false);
                match.setWordCount(countWords(match.getText()));
                match.setMatchPositions(marks);
            }
            items.add(contact);
            matches.add(match);
        }
        result.setItems(items);
        result.setMatches(matches);
        return result;
    }

    private static Object entryAt(int index) {
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    private static int countWords(String text) {
        int words = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') {
                words++;
            }
        }
        return words;
    }
}
