/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quararex.tt.sdk.ui;

class Placeholder {
}
