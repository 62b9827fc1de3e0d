/*
 * Handles the OK press of the blacklist confirmation dialog that ContactUtil builds. Each entry
 * with a non-null label is added to the blacklist as a NameParts: the label is the family name,
 * and the name DataCenter finds for that number is the given name. The activity can be finished
 * afterwards.
 */
package com.quararex.tt.dataprovider;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

final class BlackListClickListener implements android.content.DialogInterface.OnClickListener {

	BlackListClickListener(ArrayList paramArrayList, Activity paramActivity, boolean paramBoolean) {
		entries = paramArrayList;
		activity = paramActivity;
		finishAfter = paramBoolean;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		for (int i = 0; i < entries.size(); i++) {
			NameParts namePart = new NameParts();
			NamedEntry entry = (NamedEntry) entries.get(i);
			if (entry.label != null) {
				namePart.familyName = entry.label;
				namePart.givenName = DataCenter.getNameOfTelephone(entry.label);
				if (namePart.givenName == null || namePart.givenName.equals(""))
					namePart.givenName = namePart.familyName;

				if (BlackListProvider.addBlackList(activity, namePart) == 2)
					activity.showDialog(11);
			}
		}
		if (finishAfter)
			activity.finish();
	}

	final ArrayList entries;
	final Activity activity;
	final boolean finishAfter;
}
