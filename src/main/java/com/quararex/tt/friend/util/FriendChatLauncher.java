package com.quararex.tt.friend.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.CustomeDatePickDialog;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.friend.AreaSelActivity;
import com.quararex.tt.friendmsg.FriendComposeMessageActivity;
import com.quararex.tt.friendmsg.dataprovider.FriendProfile;
import com.quararex.tt.util.SystemUtils;

import java.util.Calendar;

/**
 * Opens the pickers and editors of the own card and of the matchmaking sign-up, and the chat
 * with a friend. Key 2 is the nickname, 3 the signature and 20 the birthday.
 */
public class FriendChatLauncher {

	public static void openEditor(Context context, int key, String value, int maxLength, int maxLines) {
		Dialog dialog = new Dialog(context, R.style.YinyuanDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_edit_mycard, null);
		EditText editText = (EditText) view.findViewById(R.id.edittext_quick_number);
		SystemUtils.limitInputLength(maxLength, editText);
		editText.setMaxLines(maxLines);
		TextView title = (TextView) view.findViewById(R.id.textview_title);
		title.setText(key == 3 ? R.string.friend_hint_sign : R.string.friend_hint_nick);
		if (value != null) {
			editText.setText(value);
		}
		dialog.setContentView(view);
		dialog.show();
		view.findViewById(R.id.Btn_Invite_OK).setOnClickListener(
				new EditorConfirmListener(context, dialog, editText, key));
		view.findViewById(R.id.Btn_Invite_Cancel).setOnClickListener(new EditorCancelListener(dialog));
	}

	/**
	 * Opens on the stored birthday, or on today's month and day in 1990 without one.
	 */
	public static void openBirthPicker(Context context) {
		FriendProfile profile = AccountHelper.getProfile();
		if (profile != null && profile.birthYear != 0) {
			showDateDialog(context, profile.birthYear, profile.birthMonth - 1, profile.birthDay);
		} else {
			Calendar c = Calendar.getInstance();
			showDateDialog(context, 1990, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * monthOfYear counts from 0, as the date picker does.
	 */
	public static void showDateDialog(Context context, int year, int monthOfYear, int dayOfMonth) {
		new CustomeDatePickDialog(context, new BirthDateListener(context), year, monthOfYear,
				dayOfMonth).show();
	}

	public static void openCityPicker(Context context) {
		context.startActivity(new Intent(context, AreaSelActivity.class));
	}

	/**
	 * gender 1 is male and 2 female; any other value checks no item.
	 */
	public static void showGenderDialog(Context context, int gender) {
		new TTAlertDialog.Builder(context).setTitle(R.string.dialog_select_gender)
				.setSingleChoiceItems(R.array.select_gender_dialog, gender - 1,
						new GenderPickListener(context)).create().show();
	}

	public static void startChat(Context context, long sndaId, int friendType) {
		startChat(context, sndaId, friendType, (byte) 0);
	}

	/**
	 * mode 1 opens the chat with the keyboard up.
	 */
	public static void startChat(Context context, long sndaId, int friendType, byte mode) {
		Intent intent = new Intent(context, FriendComposeMessageActivity.class);
		intent.putExtra("friendType", friendType);
		intent.putExtra("friendSndaId", sndaId);
		intent.putExtra("needKey", mode == 1);
		context.startActivity(intent);
	}
}
