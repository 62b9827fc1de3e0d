/*
 * Empty package-private class with no declared fields or methods.
 */
package com.quararex.tt.ui;

class PlaceholderHolder
{
}
