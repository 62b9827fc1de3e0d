/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.quararex.tt.thirdauth.api;

class SinaModuleStub {
}
