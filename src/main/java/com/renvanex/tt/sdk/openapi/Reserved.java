/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.renvanex.tt.sdk.openapi;

public class Reserved {

}
