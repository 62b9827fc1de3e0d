/*
 * An empty package-private class with no members.
 */
package com.quararex.tt.makefriend;

class MakeFriendMarker {}
