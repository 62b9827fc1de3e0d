/*
 * Declares a final class with no members, so it carries no state or behaviour.
 */
package com.quararex.tt;

public final class EmptyHolder {
}
