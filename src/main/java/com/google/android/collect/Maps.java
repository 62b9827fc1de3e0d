package com.google.android.collect;

import java.util.HashMap;

/**
 * Factory class that can be used to create new {@link HashMap} objects
 * without having to explicitly declare the generic type.
 */
public class Maps {
    /**
     * Create a new {@link HashMap}
     *
     * @return a new, empty {@link HashMap}
     */
    public static HashMap newHashMap() {
        // Each call returns a distinct raw map with default capacity.
        return new HashMap();
    }
}
