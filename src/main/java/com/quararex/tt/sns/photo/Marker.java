/*
 * An empty class with no fields or methods, carrying no state.
 */
package com.quararex.tt.sns.photo;

class Marker {
}
