/*
 * Orders files by modification time, oldest first. The raw compare casts both arguments to File
 * and throws ClassCastException for anything else.
 */
package com.quararex.tt.download;

import java.io.File;
import java.util.Comparator;

public class LastModifiedComparator implements Comparator {
    public int compareByModified(File file1, File file2) {
        if (file1.lastModified() > file2.lastModified()) {
            return 1;
        } else if (file1.lastModified() < file2.lastModified()) {
            return -1;
        }
        
        return 0;
    }
    
    @Override
    public int compare(Object o1, Object o2) {
        return compareByModified((File)o1, (File)o2);
    }
}
