package com.quararex.tt.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide download bookkeeping: the files being downloaded, and per key or app id the file
 * names by notification slot.
 */
public class DownloadCache {
	public static Set downloadingFiles = new HashSet();
	public static HashMap fileNameMap = new HashMap();
	public static HashMap appFileNames = new HashMap();
}
