package com.google.android.collect;

import java.util.ArrayList;

/**
 * Factory class that can be used to create new {@link ArrayList} objects
 * without having to explicitly declare the generic type.
 */
public class Lists {
    /**
     * Create a new {@link ArrayList}
     *
     * @return a new, empty {@link ArrayList}
     */
    public static ArrayList newArrayList() {
        // Each call returns a distinct raw list, so callers never share state.
        return new ArrayList();
    }
}
