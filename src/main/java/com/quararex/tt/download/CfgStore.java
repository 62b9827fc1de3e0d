/*
 * Keeps per-file maps of string keys to long values in a static cache and persists them as UTF-8
 * text files named with the suffix .tt_temp_cfg. getConfig loads a file into the cache on first
 * use and returns the cached map afterwards, and saveConfig writes a cached map back to that same
 * file. Both public methods lock on the class, and loadConfigFile runs only inside getConfig.
 */
package com.quararex.tt.download;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CfgStore {
    /**
     * getConfig returns the cached map itself, so changes made to that map are what saveConfig
     * later writes.
     */
    public static HashMap cache = new HashMap();

    // Each entry is written as one line "key////value".
    public static synchronized boolean saveConfig(String filename) {
        // A filename with no cache entry is never written, and false is returned.
        if (cache.containsKey(filename)) {
            String filnametemp = filename + ".tt_temp_cfg";
            File file = new File(filnametemp);
            PrintWriter pw = null;
            try {
                pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8")));
                HashMap map = (HashMap) cache.get(filename);
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    pw.println(entry.getKey() + "////" + entry.getValue());
                }
                pw.flush();
                pw.close();
                // PrintWriter swallows IOExceptions, so checkError is the only sign that a write
                // failed; the close in finally runs again after this return, which is harmless.
                return !pw.checkError();
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            finally {
                if (pw != null) pw.close();
            }
            return false;
        }
        return false;
    }

    public static synchronized HashMap getConfig(String filename) {
        // Only a missing entry triggers a read, so once a file is cached, later changes on disk
        // are not seen; a missing or unreadable file leaves no entry, and null is returned.
        if (!cache.containsKey(filename)) {
            loadConfigFile(filename);
        }
        return cache.containsKey(filename) ? ((HashMap) cache.get(filename)) : null;
    }

    private static boolean loadConfigFile(String filename) {
        String filnametemp = filename + ".tt_temp_cfg";
        File file = new File(filnametemp);
        if (file.exists() == false) {
            return false;
        }
        BufferedReader br = null;
        try {
            HashMap map = new HashMap();
            String sline;
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            while ((sline = br.readLine()) != null) {
                // Each line must contain "////" followed by a long. A line that doesn't, such as
                // one cut short by an interrupted save, is skipped.
                int id = sline.indexOf("////");
                try {
                    // Values come back as Long, so only entries whose saved text parses as a long
                    // survive a reload. For example, "k////12" yields key "k" and 12L, while a
                    // line without the separator makes substring(0, -1) throw.
                    map.put(sline.substring(0, id), Long.valueOf(sline.substring(id + "////".length(), sline.length())));
                }
                catch (IndexOutOfBoundsException | NumberFormatException e) {
                }
            }
            br.close();
            // The map is cached only after the whole file is read, so a read that fails partway
            // leaves the cache unchanged.
            cache.put(filename, map);
            return true;
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
