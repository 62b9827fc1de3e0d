/*
 * Stand-in for the contact search part of the native library ttutil (loaded by
 * com.quararex.tt.service.NetWork), as the README names it: an index of the names and numbers
 * that the app adds, searched by letters or by T9 digits over the pinyin (or latin) spelling of
 * the names - initials, full spelling or a mix of both - and by substring over the numbers.
 * Chinese characters are spelt with pinyin4j.
 */
package com.quararex.tt.stubs;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PinyinSearch {

	public static final int TYPE_NAME = 1;
	public static final int TYPE_NUMBER = 2;

	private static final String T9 = "22233344455566677778889999";
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	static class Entry {
		String id;
		String name;
		int mask;
		int loginTime;
		int type;
		/** One spelling a character of the name: its readings for a Chinese character, else itself. */
		List<String[]> spelling = new ArrayList<String[]>();
		/** Indexes in name of the characters each spelling stands for. */
		List<int[]> charAt = new ArrayList<int[]>();
	}

	static class Result {
		Entry entry;
		int position;
		int type;
		int size;
		List<Integer> marks = new ArrayList<Integer>();
	}

	private final List<Entry> entries = new ArrayList<Entry>();
	private final List<Result> results = new ArrayList<Result>();
	private int capacity;

	/** The readings of each Chinese character of s, toneless and lowercase, separated by spaces. */
	public static String pinyin(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			for (String r : readings(s.charAt(i))) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(r);
			}
		}
		return sb.toString();
	}

	static String[] readings(char c) {
		String[] r = null;
		try {
			r = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
		}
		if (r == null) {
			return new String[0];
		}
		Set<String> distinct = new LinkedHashSet<String>();
		for (String x : r) {
			distinct.add(x);
		}
		return distinct.toArray(new String[0]);
	}

	public static char t9(char c) {
		c = Character.toLowerCase(c);
		if (c >= 'a' && c <= 'z') {
			return T9.charAt(c - 'a');
		}
		return c;
	}

	static String t9(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			sb.append(t9(s.charAt(i)));
		}
		return sb.toString();
	}

	public synchronized int init(int capacity) {
		this.capacity = capacity;
		entries.clear();
		results.clear();
		return 0;
	}

	public synchronized int clear() {
		entries.clear();
		results.clear();
		return 0;
	}

	public synchronized int add(String id, String name, String spelt, int mask, int loginTime) {
		if (name == null) {
			return -1;
		}
		Entry e = new Entry();
		e.id = id;
		e.mask = mask;
		e.loginTime = loginTime;
		spell(e, name, spelt);
		entries.add(e);
		return entries.size() - 1;
	}

	private static void spell(Entry e, String name, String spelt) {
		e.name = name;
		e.spelling.clear();
		e.charAt.clear();
		String[] given = spelt == null || spelt.trim().length() == 0 ? null : spelt.trim().split("\\s+");
		int word = 0;
		StringBuilder run = null;
		int[] runAt = null;
		for (int i = 0; i <= name.length(); i++) {
			char c = i < name.length() ? name.charAt(i) : ' ';
			String[] r = i < name.length() ? readings(c) : new String[0];
			boolean plain = !Character.isWhitespace(c) && r.length == 0;
			if (plain) {
				if (run == null) {
					run = new StringBuilder();
					runAt = new int[name.length() - i];
				}
				runAt[run.length()] = i;
				run.append(Character.toLowerCase(c));
				continue;
			}
			if (run != null) {
				e.spelling.add(new String[] { run.toString() });
				int[] at = new int[run.length()];
				System.arraycopy(runAt, 0, at, 0, at.length);
				e.charAt.add(at);
				run = null;
			}
			if (r.length > 0) {
				if (given != null && word < given.length) {
					r = new String[] { given[word].toLowerCase() };
				}
				word++;
				e.spelling.add(r);
				e.charAt.add(new int[] { i });
			}
		}
	}

	public synchronized int remove(String id, int mask) {
		int removed = 0;
		for (Iterator<Entry> it = entries.iterator(); it.hasNext();) {
			Entry e = it.next();
			if (id != null && id.equals(e.id) && (mask == 0 || (e.mask & mask) != 0 || e.mask == 0)) {
				it.remove();
				removed++;
			}
		}
		results.clear();
		return removed > 0 ? 0 : -1;
	}

	/** Respells the entry whose id is the index and marks it with the type; -1 when there is none. */
	public synchronized int update(String name, int index, int type) {
		String id = String.valueOf(index);
		for (Entry e : entries) {
			if (id.equals(e.id)) {
				if (name != null) {
					spell(e, name, null);
				}
				e.type = type;
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Searches the entries whose mask meets the given one (0 takes all); fills indexes with the
	 * positions of the found entries, as many as fit, and returns how many were found.
	 */
	public synchronized int search(String key, int[] indexes, int mask) {
		results.clear();
		if (key == null || key.length() == 0) {
			return 0;
		}
		String k = key.toLowerCase();
		boolean digits = isDigits(k);
		for (Entry e : entries) {
			if (mask != 0 && e.mask != 0 && (e.mask & mask) == 0) {
				continue;
			}
			Result r = matchName(e, k, digits);
			if (r == null && e.id != null) {
				int at = digits ? e.id.indexOf(k) : -1;
				if (at >= 0) {
					r = new Result();
					r.type = TYPE_NUMBER;
					r.position = at;
					r.size = k.length();
					for (int i = at; i < at + k.length(); i++) {
						r.marks.add(i);
					}
				}
			}
			if (r != null) {
				r.entry = e;
				results.add(r);
			}
		}
		if (capacity > 0 && results.size() > capacity) {
			results.subList(capacity, results.size()).clear();
		}
		if (indexes != null) {
			for (int i = 0; i < results.size() && i < indexes.length; i++) {
				indexes[i] = entries.indexOf(results.get(i).entry);
			}
		}
		return results.size();
	}

	private static boolean isDigits(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private static Result matchName(Entry e, String key, boolean digits) {
		for (int start = 0; start < e.spelling.size(); start++) {
			List<Integer> marks = new ArrayList<Integer>();
			if (match(e, key, 0, start, digits, marks)) {
				Result r = new Result();
				r.type = TYPE_NAME;
				r.position = e.charAt.get(start)[0];
				r.size = marks.size();
				r.marks.addAll(marks);
				return r;
			}
		}
		return null;
	}

	/**
	 * Whether key from pos on is spelt by the words from word on: each word gives a prefix of one
	 * of its readings (its initial, its whole spelling or anything between), in order; marks
	 * receives the indexes in the name of the characters used.
	 */
	private static boolean match(Entry e, String key, int pos, int word, boolean digits, List<Integer> marks) {
		if (pos == key.length()) {
			return true;
		}
		if (word >= e.spelling.size()) {
			return false;
		}
		for (String reading : e.spelling.get(word)) {
			String r = digits ? t9(reading) : reading;
			int n = 0;
			while (n < r.length() && pos + n < key.length() && r.charAt(n) == key.charAt(pos + n)) {
				n++;
			}
			int[] at = e.charAt.get(word);
			for (int take = n; take >= 1; take--) {
				int count = at.length == 1 ? 1 : take;
				for (int i = 0; i < count; i++) {
					marks.add(at[i]);
				}
				if (match(e, key, pos + take, word + 1, digits, marks)) {
					return true;
				}
				for (int i = 0; i < count; i++) {
					marks.remove(marks.size() - 1);
				}
			}
		}
		return false;
	}

	public synchronized int resultCount() {
		return results.size();
	}

	/** Fills the entry positions and match types of the last search; returns how many. */
	public synchronized int results(int[] indexes, int[] types) {
		for (int i = 0; i < results.size(); i++) {
			Result r = results.get(i);
			if (indexes != null && i < indexes.length) {
				indexes[i] = entries.indexOf(r.entry);
			}
			if (types != null && i < types.length) {
				types[i] = r.type | (r.entry.type << 8);
			}
		}
		return results.size();
	}

	private Result result(int i) {
		return i >= 0 && i < results.size() ? results.get(i) : null;
	}

	public synchronized String resultName(int i) {
		Result r = result(i);
		return r == null ? null : r.entry.name;
	}

	/**
	 * The spelt form of found entry i (its number when the number matched); marks receives the
	 * positions that matched, followed by -1 where there is room.
	 */
	public synchronized String resultT9(int i, short[] marks) {
		Result r = result(i);
		if (r == null) {
			return null;
		}
		if (marks != null) {
			int n = 0;
			for (; n < r.marks.size() && n < marks.length; n++) {
				marks[n] = (short) (int) r.marks.get(n);
			}
			if (n < marks.length) {
				marks[n] = -1;
			}
		}
		if (r.type == TYPE_NUMBER) {
			return r.entry.id;
		}
		StringBuilder sb = new StringBuilder();
		for (String[] w : r.entry.spelling) {
			sb.append(w[0]);
		}
		return sb.toString();
	}

	public synchronized int resultType(int i) {
		Result r = result(i);
		return r == null ? -1 : r.type;
	}

	public synchronized int resultSize(int i) {
		Result r = result(i);
		return r == null ? -1 : r.size;
	}

	public synchronized long resultNumber(int i) {
		Result r = result(i);
		if (r == null || r.entry.id == null) {
			return 0;
		}
		String d = r.entry.id.replaceAll("[^0-9]", "");
		try {
			return d.length() == 0 ? 0 : Long.parseLong(d);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The T9 digit of the character at pos of s, by the initial of its spelling; -1 past the end. */
	public static int t9At(String s, int pos) {
		if (s == null || pos < 0 || pos >= s.length()) {
			return -1;
		}
		char c = s.charAt(pos);
		String[] r = readings(c);
		char d = t9(r.length > 0 ? r[0].charAt(0) : c);
		return Character.isDigit(d) ? d - '0' : -1;
	}
}
