/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.quararex.tt.chat.ui;

class EmptyHolder {
}
