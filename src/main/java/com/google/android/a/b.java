package com.google.android.a;

import java.util.HashMap;

/**
 * Factory class that can be used to create new {@link HashMap} objects
 * without having to explicitly declare the generic type.
 */
public class b {
    /**
     * Create a new {@link HashMap}
     *
     * @return a new, empty {@link HashMap}
     */
    public static HashMap a() {
        // Each call returns a distinct raw map with default capacity.
        return new HashMap();
    }
}
