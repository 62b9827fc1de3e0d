/*
 * Empty package-private class with no fields or methods.
 */
package com.quararex.tt.ui;

class EmptyMarkerThree {

}
