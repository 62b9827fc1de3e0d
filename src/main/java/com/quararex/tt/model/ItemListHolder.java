/*
 * Pairs an untyped list with a position index; nothing checks that the position lies within the
 * list.
 */
package com.quararex.tt.model;

import java.util.ArrayList;

public class ItemListHolder {
	public ArrayList items;
	public int position;
	public ItemListHolder(ArrayList items, int position) {
		this.items = items;
		this.position = position;
	}
}
