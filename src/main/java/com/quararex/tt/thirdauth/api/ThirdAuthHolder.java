/*
 * Declares a public class with no fields and no methods.
 */
package com.quararex.tt.thirdauth.api;

public class ThirdAuthHolder {

}
