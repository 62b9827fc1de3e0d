/*
 * Empty class with no fields or methods; it carries no behavior.
 */
package com.quararex.tt.group.protocol;

public class GroupPlaceholderFive {
}
