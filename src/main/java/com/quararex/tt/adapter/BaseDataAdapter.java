/*
 * Holds a shared Vector of list rows for BaseAdapter subclasses, together with a context, a layout
 * inflater and an optional lowercased filter string. getCount and getItem index the Vector
 * directly, while getContact and removeItem take positions shifted by two, so position 2 maps to
 * element 0. setItems, release and clearItems empty the held Vector in place before dropping it,
 * so a caller that passed that Vector in sees it emptied as well.
 */
package com.quararex.tt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.quararex.tt.dataprovider.ContactInfo3;

import java.util.Vector;

public abstract class BaseDataAdapter extends BaseAdapter
{
	protected Vector items;
	protected Context context;
	protected LayoutInflater inflater;
	protected String filterText;

	public BaseDataAdapter(Context c, Vector items, boolean changeColorForInvite, String filter)
	{
		context = c;
		inflater = LayoutInflater.from(context);
		this.items = items;

		if (filter != null)
		{
			filterText = filter.toLowerCase();
		}
	}

	/**
	 * Returns null for positions 0 and 1 and for any position past the end; with 5 items,
	 * positions 2 through 6 map to elements 0 through 4.
	 */
	public ContactInfo3 getContact(int position)
	{
		if (items == null || position >= items.size() + 2 || position < 2)
		{
			return null;
		}
		return (ContactInfo3) this.items.get(position - 2);
	}

	public Vector getItems()
	{
		return items;
	}

	public void setFilter(String filter)
	{
		if (filter != null)
		{
			filterText = filter.toLowerCase();
		}
	}

	/**
	 * Passing the Vector already held leaves it untouched; a different one causes the old one to
	 * be cleared first.
	 */
	public void setItems(Vector newItems)
	{
		if (items != null && items != newItems)
		{
			clearItems();
		}

		items = newItems;
	}

	public void release()
	{
		inflater = null;
		clearItems();
		return;
	}

	/**
	 * Uses the same shift of two as getContact, so row 2 removes element 0.
	 */
	public void removeItem(int index)
	{
		index = index - 2;
		if (items == null || items.get(index) == null)
		{
			return;
		}

		items.remove(index);
	}

	public void clearItems()
	{
		if (items != null)
		{
			items.clear();
			items = null;
		}
	}

	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
