/*
 * Keeps the selector's selected group ids in step with the multi-choice dialog. Index i maps into
 * allGroupIds, whose order built the dialog items. Checking an item adds its id once, and
 * unchecking removes it.
 */
package com.quararex.tt.groupcontact;

import android.content.DialogInterface;

class GroupChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{

	final GroupSelector selector;

	GroupChoiceListener(GroupSelector grouppickerview)
	{
		super();
		selector = grouppickerview;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i, boolean flag)
	{
		if (flag)
		{
			if (!selector.selectedGroupIds.contains(selector.allGroupIds.get(i)))
			{
				selector.selectedGroupIds.add(selector.allGroupIds.get(i));
			}
		}
		else
		{
			if (selector.selectedGroupIds.contains(selector.allGroupIds.get(i)))
			{
				selector.selectedGroupIds.remove(selector.allGroupIds.get(i));
			}
		}
	}
}
