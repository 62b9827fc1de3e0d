/*
 * Declares an empty public class with no fields or methods.
 */
package com.quararex.tt.chat.cache;

public class CachePlaceholder {

}
