/*
 * Empty package-private class that declares no members.
 */
package com.quararex.tt.auth.ui;

class AuthPlaceholderA {
}
