/*
 * Declares an empty package-private class with no members.
 */
package com.quararex.tt.chat.adapter;

class ViewPlaceholder {
}
