/*
 * Declares an empty public class with no fields or methods.
 */
package com.quararex.tt.call.model;

public class CallModelStub {
}
