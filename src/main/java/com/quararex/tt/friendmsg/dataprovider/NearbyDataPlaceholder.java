/*
 * Declares an empty public class with no fields or methods.
 */
package com.quararex.tt.friendmsg.dataprovider;

public class NearbyDataPlaceholder
{
}
