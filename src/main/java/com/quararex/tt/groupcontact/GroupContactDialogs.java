/*
 * Builds the add and rename dialogs for contact groups from one shared layout. Each dialog is
 * shown first, then its views are looked up and wired to a text watcher, a confirm listener and a
 * cancel listener. After 500 ms, a Timer task brings up the soft keyboard. The context field is
 * read by those helper classes.
 */
package com.quararex.tt.groupcontact;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;

import java.util.Timer;

public class GroupContactDialogs {
	/**
	 * Read by the watcher, listener and timer-task helpers through their owner reference.
	 */
	Context context;

	public GroupContactDialogs(Context context) {
		this.context = context;
	}

	/**
	 * Shows an empty dialog for creating a new group; saving is handled by GroupNameSaveListener.
	 */
	public void showAddDialog() {
		Dialog dialog = new Dialog(context, R.style.TTDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.group_contact_add_dialog, null);

		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The dialog is shown before its views are wired; the views already exist because the
		// layout was inflated above.
		dialog.show();

		final EditText editText = (EditText) view
				.findViewById(R.id.edittext_sms);
		final TextView inputCount = (TextView) view
				.findViewById(R.id.nameLeft);
		TextView tv_title = (TextView) view
				.findViewById(R.id.textview_top_title);
		tv_title.setText(context.getResources().getString(
				R.string.group_new_name));

		Button btn_ok = (Button) view.findViewById(R.id.Btn_addGroup_OK);
		Button btn_cancel = (Button) view
				.findViewById(R.id.Btn_IaddGroup_Cancel);

		// The character counter starts hidden and is shown only by the text watcher.
		inputCount.setVisibility(View.GONE);
		editText.setFocusable(true);
		editText.addTextChangedListener(new InputCountWatcher(this, inputCount));
		// The save listener gets the dialog so it can close it, and the EditText to read the name.
		btn_ok.setOnClickListener(new GroupNameSaveListener(this, editText, dialog));
		btn_cancel.setOnClickListener(new CancelClickListener(this, dialog));

		// A new Timer per dialog; the timer is passed to the task along with the 500 ms delay, so
		// the keyboard request comes after the dialog is on screen.
		Timer timer = new Timer();
		timer.schedule(new ShowSoftInputTask(this, timer), 500);
	}

	/**
	 * Shows the same layout prefilled with groupName for renaming group groupId; groupName must
	 * not be null, because its length is used for the cursor position.
	 */
	public void showEditDialog(final String groupName, final int groupId) {
		Dialog dialog = new Dialog(context, R.style.TTDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.group_contact_add_dialog, null);

		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();

		final EditText editText = (EditText) view
				.findViewById(R.id.edittext_sms);
		final TextView inputCount = (TextView) view
				.findViewById(R.id.nameLeft);
		TextView tv_title = (TextView) view
				.findViewById(R.id.textview_top_title);
		tv_title.setText(context.getResources().getString(R.string.groupname));

		Button btn_ok = (Button) view.findViewById(R.id.Btn_addGroup_OK);
		Button btn_cancel = (Button) view
				.findViewById(R.id.Btn_IaddGroup_Cancel);

		inputCount.setVisibility(View.GONE);
		editText.setFocusable(true);
		editText.setText(groupName);
		// Moves the cursor to the end of the prefilled name, e.g. position 5 for "Work1".
		editText.setSelection(groupName.length()); // cursor adjust
		// NameLengthWatcher shows the remaining-characters counter once the name exceeds 20
		// characters.
		editText.addTextChangedListener(new NameLengthWatcher(this, inputCount));
		btn_ok.setOnClickListener(new GroupNameConfirmListener(this, editText,
				groupId, dialog));
		btn_cancel.setOnClickListener(new DismissClickListener(this, dialog));

		Timer timer = new Timer();
		timer.schedule(new ShowKeyboardTask(this, timer), 500);
	}

}
