package com.google.android.collect;

import java.util.HashSet;

/**
 * Factory class that can be used to create new {@link HashSet} objects
 * without having to explicitly declare the generic type.
 */
public class Sets {
    /**
     * Create a new {@link HashSet}
     *
     * @return a new, empty {@link HashSet}
     */
    public static HashSet newHashSet() {
        // Each call returns a distinct raw set with default capacity.
        return new HashSet();
    }
}
