/*
 * Handles a tap on a call-log row: the record at the stored position either opens its detail view
 * or is called, through the dispatcher or directly by the hosting activity.
 */
package com.quararex.tt.adapter;

import android.view.View;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.ContactDetail;
import com.quararex.tt.tp.TPCallDispatcher;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.ui.MainCalllogActivity;

class CalllogCallClickListener implements View.OnClickListener {
	final int position;
	final MainCallLogAdapter adapter;

	CalllogCallClickListener(MainCallLogAdapter a, int p) {
		adapter = a;
		position = p;
	}

	@Override
	public void onClick(View v) {
		ContactDetail contact = (ContactDetail)adapter.records.get(position);
		
		// Records with priority above 2 are never dialled here; for example, priority 3 opens the
		// detail screen instead.
		if (contact.getPriority() > 2) {
			adapter.launchDetail(contact);
		} else {
			if (TPPackageUtil.isTpPackage()) {
				// The dispatcher is given the parent of the hosting activity, so adapter.context
				// must be a MainCalllogActivity.
				TPCallDispatcher.dispatchVoipCall(((MainCalllogActivity)adapter.context).getParent(),contact.getNumber());
				CallCenter.setPendingNumber(contact.getNumber());
			} else {
				((MainCalllogActivity)adapter.context).placeCall(contact.getNumber());
			}
		}
	}
}
