/*
 * An empty package-private class with no fields or methods.
 */
package com.quararex.tt.sns.adapter;

class MsgEmptyStub {
}
