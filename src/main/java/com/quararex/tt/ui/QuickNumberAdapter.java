/*
 * Supplies the nine cells of QuickDialActivity's quick-dial grid. Position 0 is fixed as the
 * voicemail cell. Each other position p reads the number stored in AppPreferences under key p and
 * labels the cell with the contact name (or the number) and key p+1. That cell shows the contact
 * photo or a default image, and positions with no stored number show an add prompt. The most
 * recently decoded photo is held in bitmap so recycleBitmap can free it.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.AppPreferences;

class QuickNumberAdapter extends BaseAdapter
{

	QuickNumberAdapter(QuickDialActivity quickdialactivity, Context context)
	{
		super();
		activity = quickdialactivity;
		this.context = context;
		// "layout_inflater" is the literal value of Context.LAYOUT_INFLATER_SERVICE.
		inflater = (LayoutInflater)context.getSystemService("layout_inflater");
	}

	public void recycleBitmap()
	{
		// The field is cleared after recycling, so a second call does nothing.
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public int getCount()
	{
		// Nine cells: position 0 plus positions 1 to 8, which are labelled keys 2 to 9 because the
		// label adds one.
		return 9;
	}

	@Override
	public Object getItem(int position)
	{
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position)
	{
		return (long)position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Only a new row is inflated and given a holder; a recycled row reuses the holder stored
		// in its tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.quick_number_item_new, null);
			QuickNumberViewHolder quicknumberviewholder = new QuickNumberViewHolder(this);
			quicknumberviewholder.icon = (ImageView)convertView.findViewById(R.id.fav_add);
			quicknumberviewholder.name = (TextView)convertView.findViewById(R.id.fav_name);
			convertView.setTag(quicknumberviewholder);
		}
		QuickNumberViewHolder holder = (QuickNumberViewHolder)convertView.getTag();
		if (position == 0)
		{
			holder.name.setText(R.string.quick_call_setting_key_one);
			holder.icon.setImageResource(R.drawable.quick_number_voicemail);
		} else
		{
			String number = AppPreferences.getInstance().getKeyboardNumber(position);
			// Both null and empty strings count as no number set and fall through to the add
			// prompt.
			if (number != null && !number.equals(""))
			{
				String name = DataCenter.getNameOfTelephone(number);
				// A missing or empty name falls back to the number, e.g. position 3 with an
				// unnamed number is labelled key 4 with that number.
				if (name == null || name != null && name.equals(""))
					name = number;
				holder.name.setText(activity.getString(R.string.quick_call_setting_key_number, new Object[] {
					Integer.valueOf(position + 1), name
				}));
				// If the contact lookup or photo decode throws, the exception is printed and the
				// icon is not set for this bind.
				ContactInfo3 contact = DataCenter.getContactByTelephone(number);
				try
				{
					// Each decoded photo replaces the bitmap field, which is the one recycleBitmap
					// frees.
					bitmap = ContactUtil.getContactPhotoFromData(context, contact.getPhotoId());
					if (bitmap != null)
						holder.icon.setImageBitmap(bitmap);
					else
						holder.icon.setImageResource(R.drawable.quick_number_default);
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
			} else
			{
				holder.name.setText(activity.getString(R.string.quick_call_setting_key_other, new Object[] {
					Integer.valueOf(position + 1)
				}));
				holder.icon.setImageResource(R.drawable.quick_number_add);
			}
		}
		return convertView;
	}

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Most recent contact photo loaded by getView, or null after recycleBitmap.
	 */
	private Bitmap bitmap;
	final QuickDialActivity activity;
}
