/*
 * Caches the avatar, name and checkbox views of one invite row so ContactSelectAdapter can rebind
 * a recycled row without looking them up again.
 */
package com.quararex.tt.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactSelectViewHolder
{
	final ContactSelectAdapter adapter;

	public ContactSelectViewHolder(final ContactSelectAdapter adapter)
	{
		this.adapter = adapter;
	}

	ImageView avatarView;
	TextView nameView;
	CheckBox checkBox;
}
