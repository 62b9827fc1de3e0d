/*
 * Declares no fields or methods, so its instances carry no state.
 */
package com.quararex.tt.dataprovider;

public class EmptyGroupRecord
{

}
