/*
 * Declares an empty public class with no fields or methods.
 */
package com.quararex.tt.download2;

public class NetStub
{

}
