package com.quararex.tt.friend.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.friend.MycardActivity;
import com.quararex.tt.friend.YinyuanRegisterActivity;

/**
 * Hands the edited text to the screen that opened the editor. Only the signature may be empty;
 * for the other keys an empty text keeps the dialog open.
 */
class EditorConfirmListener implements View.OnClickListener {

	final Context context;
	final Dialog dialog;
	final EditText editText;
	final int key;

	EditorConfirmListener(Context context, Dialog dialog, EditText editText, int key) {
		this.context = context;
		this.dialog = dialog;
		this.editText = editText;
		this.key = key;
	}

	public void onClick(View v) {
		String text = editText.getText().toString().trim();
		if (text.equals("") && key != 3) {
			Toast.makeText(context, R.string.friend_input_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (context instanceof MycardActivity) {
			MycardActivity activity = (MycardActivity) context;
			MycardActivity.profileValues.put(key, text);
			activity.showResultToast(key);
			if (key == 3) {
				activity.saveSignature();
			}
		} else if (context instanceof YinyuanRegisterActivity && key == 2) {
			((YinyuanRegisterActivity) context).onNickNameChanged(text);
		}
		dialog.dismiss();
	}
}
