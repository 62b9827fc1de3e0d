/*
 * Declares an empty class with no fields or behavior.
 */
package com.quararex.tt.search.engine;

public class SearchPlaceholder {
}
