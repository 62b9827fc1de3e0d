/*
 * Empty package-private class; it declares no fields or methods.
 */
package com.quararex.tt.chat.adapter;

class ReservedHolderFour {
}
