/*
 * Base list adapter over a Vector of ContactInfo3 items, giving count, item lookup and release.
 * Subclasses such as SendContactsAdapter build the row views by overriding getView.
 */
package com.quararex.tt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactInfo3;

import java.util.Vector;

public class ItemListAdapter extends BaseAdapter{
	
	protected Context context;
	protected LayoutInflater inflater;
	protected Vector items;
	
	protected ContactPhotoLoader photoLoader;
	
	public ItemListAdapter(Context context, Vector items){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	/**
	 * Returns null at or past the end instead of throwing, unlike getItem.
	 */
	public ContactInfo3 getContact(int position){
		if(items != null && position < items.size()){
			return (ContactInfo3)items.get(position);
		}
		return null;
	}
	/**
	 * After release the inflater and context are null, so no rows can be built.
	 */
	public void release(){
		clearItems();
		context = null;
		inflater = null;
	}
	
	/**
	 * Clears the photo loader and empties the old Vector in place before switching, so that Vector
	 * must not be reused.
	 */
	public void setItems(Vector items){
		if(photoLoader != null){
			photoLoader.clear();
		}
		if(this.items != null){
			clearItems();
		}
		this.items = items;
	}
	
	public void clearItems(){
		if(items != null){
			items.clear();
			items = null;
		}
	}
	
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
