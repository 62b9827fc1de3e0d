package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.util.AppLogger;

class DeleteContactListener
	implements android.content.DialogInterface.OnClickListener
{
	final BaseContactActivity activity;

	DeleteContactListener(BaseContactActivity basecontactactivity)
	{
		activity = basecontactactivity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		int ret = ContactUtil.deleteRawContacts(activity, activity.deleteContact);
		AppLogger.debug("BaseContactActivity", String.valueOf(ret));
		// A positive count means rows were deleted; zero or less shows a failure toast.
		if(ret > 0)
		{
			// -1 is set by the main list menu, so no filter row is removed then.
			if(activity.deletePos != -1)
			{
				activity.mfilterAdapter.removeItem(activity.deletePos);
				activity.mfilterAdapter.notifyDataSetChanged();
			}
		}else{
			Toast.makeText(activity, activity.getResources().getString(R.string.delete_failure_prompt), Toast.LENGTH_LONG).show();
		}
	}
}
