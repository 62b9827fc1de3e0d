/*
 * Declares an empty public class with no fields or methods.
 */
package com.quararex.tt.chat.module;

public class ChatPlaceholder {
	
}
