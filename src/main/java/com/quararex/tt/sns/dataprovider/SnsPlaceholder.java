/*
 * Declares an empty class with no fields or methods.
 */
package com.quararex.tt.sns.dataprovider;

public class SnsPlaceholder
{
}
