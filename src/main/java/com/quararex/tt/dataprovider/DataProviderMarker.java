/*
 * Empty marker interface with no methods.
 */
package com.quararex.tt.dataprovider;

public abstract interface DataProviderMarker {

}
