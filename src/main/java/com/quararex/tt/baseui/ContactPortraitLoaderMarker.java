/*
 * Empty class with no fields or methods; it carries no behaviour.
 */
package com.quararex.tt.baseui;

class ContactPortraitLoaderMarker {

}
