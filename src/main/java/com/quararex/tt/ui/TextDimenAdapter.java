package com.quararex.tt.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quararex.tt.R;

/**
 * Lists three text-size choices, each a radio button and a label from R.array.dialog_text_dimen
 * drawn at the size it stands for. The checked row follows TextDimenHolder.getTextDimen(). Tapping
 * a row or its radio goes through TextDimenItemClickListener, which updates the holder and asks
 * this adapter to redraw.
 */
class TextDimenAdapter extends BaseAdapter
{

	public TextDimenAdapter(TextDimenHolder settingsnewactivity, Context context)
	{
		super();
		activity = settingsnewactivity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The labels array needs at least three entries, since getView indexes it by positions 0
		// to 2.
		dimenLabels = this.context.getResources().getStringArray(R.array.dialog_text_dimen);
		// getDimension returns pixels, matching the COMPLEX_UNIT_PX used when sizing the titles.
		titleSize = this.context.getResources().getDimension(R.dimen.list_left_title_textsize);
		offsetSize = this.context.getResources().getDimension(R.dimen.list_left_offset_textsize);
	}

	@Override
	public int getCount()
	{
		// Fixed at three rows, so 0, 1 and 2 are the only text-size codes this adapter offers.
		return 3;
	}

	@Override
	public Object getItem(int i)
	{
		return Integer.valueOf(i);
	}

	@Override
	public long getItemId(int i)
	{
		return (long)i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		TextDimenViewHolder textdimenviewholder;
		if (view != null)
		{
			textdimenviewholder = (TextDimenViewHolder)view.getTag();
		} else
		{
			// Passing the parent with false applies the row's layout parameters without attaching
			// the row, since the list attaches it.
			view = inflater.inflate(R.layout.text_dimen_item, viewgroup, false);
			textdimenviewholder = new TextDimenViewHolder(activity);
			textdimenviewholder.layout = (LinearLayout)view.findViewById(R.id.layout_dimen);
			textdimenviewholder.title = (TextView)view.findViewById(R.id.textview_title);
			textdimenviewholder.radio = (RadioButton)view.findViewById(R.id.radiobtn_dimen);
			view.setTag(textdimenviewholder);
		}
		// A new listener is made on every bind, so a recycled row reports its current position,
		// not the one it was created for.
		android.view.View.OnClickListener onclicklistener = new TextDimenItemClickListener(this, i);
		// The radio is set explicitly on each bind to clear a check left on a recycled row.
		if (i == activity.getTextDimen())
			textdimenviewholder.radio.setChecked(true);
		else
			textdimenviewholder.radio.setChecked(false);
		int j = context.getResources().getDimensionPixelSize(R.dimen.size_item_height);
		textdimenviewholder.layout.setMinimumHeight(j);
		textdimenviewholder.layout.setOnClickListener(onclicklistener);
		textdimenviewholder.radio.setOnClickListener(onclicklistener);
		textdimenviewholder.title.setText(dimenLabels[i]);
		// Row 0 is enlarged and row 2 shrunk by offsetSize, e.g. title 16px and offset 2px give
		// 18, 16 and 14px.
		switch (i)
		{
		case 1:
		default:
			textdimenviewholder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			break;

		case 0:
			textdimenviewholder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize + offsetSize);
			break;

		case 2:
			textdimenviewholder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize - offsetSize);
			break;
		}
		return view;
	}

	private LayoutInflater inflater;
	private Context context;
	private String dimenLabels[];
	final TextDimenHolder activity;
	/**
	 * Base title size in pixels; offsetSize is added to it or subtracted from it per row.
	 */
	private float titleSize;
	private float offsetSize;
}
