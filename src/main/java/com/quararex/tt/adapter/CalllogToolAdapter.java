/*
 * Supplies a grid of call-log action buttons for one phone number. setNumber picks either the
 * six-code tool list or the five-code list without code 0. getView turns each tool code into a
 * label and a top icon and attaches a CalllogToolClickListener that carries the row position. The
 * listener reads the number and tool list back from this adapter when clicked, so setNumber must
 * run before the grid is shown, and a later call changes what existing buttons do.
 */
package com.quararex.tt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.quararex.tt.R;

/**
 * Adapter is used in calllog tools footer.
 * 
 */
public class CalllogToolAdapter extends BaseAdapter
{
	// 0: VoIP, 1: TT call, 2: system call, 3: SMS, 4: insert contact, 5: edit contact
	private static final int[] allTools =
	{ 0, 1, 2, 3, 4, 5 };

	/**
	 * Same codes as allTools without code 0; chosen when setNumber gets allFlag false.
	 */
	private static final int[] restrictedTools =
	{ 1, 2, 3, 4, 5 };

	/**
	 * Package-private so CalllogToolClickListener can read the context, tool list and number
	 * directly at click time.
	 */
	Context context;
	int[] tools;
	String number;

	public CalllogToolAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Until this is called tools is null, so getCount returns 0 and the grid stays empty.
	 */
	public void setNumber(String number, boolean allFlag)
	{
		this.number = number;
		if (allFlag)
		{
			this.tools = allTools;
		}
		else
		{
			this.tools = restrictedTools;
		}
	}

	@Override
	public int getCount()
	{
		return tools == null ? 0 : tools.length;
	}

	@Override
	public Object getItem(int position)
	{
		return tools == null ? null : tools[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Button toolButton = null;
		// The Button itself is stored as the row view's tag, so a recycled view yields its button
		// without another lookup.
		if (convertView != null)
		{
			toolButton = (Button) convertView.getTag();

		}
		else
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.list_footer_calllog_search_item,
					null);
			toolButton = (Button) convertView.findViewById(R.id.btn_grid_footer);
			convertView.setTag(toolButton);
		}

		if (tools != null && tools.length > position)
		{
			int drawableId = 0;
			int stringId = 0;
			// Maps a tool code to its string and drawable; a code not listed leaves both ids at 0.
			switch (tools[position])
			{
			case 2:
				stringId = R.string.calllog_tool_call;
				drawableId = R.drawable.calllog_tool_call_big;
				break;
			case 4:
				stringId = R.string.contactdetail_insertcontact;
				drawableId = R.drawable.calllog_tool_insert_contact_big;
				break;
			case 5:
				stringId = R.string.contactdetail_editcontact;
				drawableId = R.drawable.calllog_tool_edit_contact_big;
				break;
			case 3:
				stringId = R.string.calllog_tool_sms;
				drawableId = R.drawable.calllog_tool_sms_big;
				break;
			case 1:
				stringId = R.string.calllog_tool_tt;
				drawableId = R.drawable.calllog_tool_tt_big;
				break;
			case 0:
				stringId = R.string.calllog_voip_tool;
				drawableId = R.drawable.calllog_tool_voip_big;
				break;

			}

			// When either id is 0, the button keeps whatever text, icon and listener a recycled
			// view last had.
			if (stringId != 0 && drawableId != 0)
			{
				toolButton.setText(stringId);
				toolButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
				// The listener stores the position rather than the code and looks the code up in
				// tools when clicked.
				toolButton.setOnClickListener(new CalllogToolClickListener(this, position));
			}
		}

		return convertView;
	}
}
