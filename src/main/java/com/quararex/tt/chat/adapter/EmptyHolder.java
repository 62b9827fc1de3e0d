/*
 * Class with no members, so it carries no state or behavior.
 */
package com.quararex.tt.chat.adapter;

class EmptyHolder {
	
}
