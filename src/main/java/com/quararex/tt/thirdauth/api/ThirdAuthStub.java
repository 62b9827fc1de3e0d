/*
 * Declares an empty public class with no members or behaviour.
 */
package com.quararex.tt.thirdauth.api;

public class ThirdAuthStub {
}
