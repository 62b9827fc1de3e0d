/*
 * Click handler bound to one text-size row. When that row is not already the holder's choice, it
 * stores the row's position and makes the adapter redraw so the radio check moves.
 */
package com.quararex.tt.ui;

import android.view.View;

class TextDimenItemClickListener
	implements android.view.View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		if (adapter.activity.getTextDimen() != position)
		{
			adapter.activity.setTextDimen(position);
			adapter.notifyDataSetChanged();
		}
	}

	final TextDimenAdapter adapter;
	final int position;

	TextDimenItemClickListener(TextDimenAdapter textdimenadapter, int i)
	{
		super();
		adapter = textdimenadapter;
		position = i;
	}
}
