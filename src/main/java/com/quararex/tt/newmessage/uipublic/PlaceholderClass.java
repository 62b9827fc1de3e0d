/*
 * Empty package-private class with no fields or methods.
 */
package com.quararex.tt.newmessage.uipublic;

class PlaceholderClass {
}
