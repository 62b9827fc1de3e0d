/*
 * Lets the signed-in user edit nickname, birth date, area and gender, holding edits in the static
 * map MyProfileActivity.pendingValues rather than on the account object. onCreate fills every view
 * from the account through refreshView(0), and onResume redraws the area label from the map.
 * Dialogs and the area selector are opened through FriendActionHelper. onDestroy queues the typed
 * nickname, calls saveProfile to copy each applicable entry onto the account and push it with one
 * updateUserInfo call, then releases the helper and removes the keys so the next visit starts from
 * the account again.
 */
package com.quararex.tt.newmessage.uifriend;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.friend.dataprovider.ConstellationUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.ActivityTracker;

/**
 * Profile editor for the signed-in account. Pending edits live in MyProfileActivity.pendingValues
 * under int keys: 2 nickname, 20 birth, 21/22/23 province/city/district, 4 gender, 8
 * constellation. They are written to the account when the screen is destroyed.
 */
public class MyProfileEditActivity extends BaseTTActivity {

	/**
	 * On nickname taps this receives message 0 when the field has just been enabled and 1 on later
	 * taps; their handling is in ProfileHandler.
	 */
	private Handler handler = new ProfileHandler(MyProfileEditActivity.this);
	private TextView birthView;
	private TextView constellationView;
	private TextView cityView;
	private TextView genderView;

	EditText nicknameInput;
	/**
	 * Remark as loaded by refreshView(0); onDestroy compares the trimmed input against it so an
	 * untouched nickname is not queued as an edit.
	 */
	private String originalNickname;

	private void initViews() {
		nicknameInput = (EditText) findViewById(R.id.textview_nickname);
		ActivityTracker.limitLength(20, nicknameInput);

		birthView = (TextView) findViewById(R.id.textview_birth);

		constellationView = (TextView) findViewById(R.id.textview_constellation);
		cityView = (TextView) findViewById(R.id.textview_city);
		genderView = (TextView) findViewById(R.id.textview_gender);
	}

	private void setClickListeners() {
		findViewById(R.id.nickname_item).setOnClickListener(this);
		findViewById(R.id.birth_item).setOnClickListener(this);
		findViewById(R.id.city_item).setOnClickListener(this);
		findViewById(R.id.gender_item).setOnClickListener(this);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
	}

	/**
	 * Expects "year-month-day", for example "1990-5-12" giving year 1990, month 5 and day 12.
	 * Null, blank or fewer than three parts leaves the profile untouched. The three fields are
	 * assigned only after all three parse, so a bad part changes nothing; month and day parse as
	 * byte, so a value above 127 throws and is ignored.
	 */
	private static void applyBirth(ContactProfile user, String birth) {
		if (birth == null || birth.trim().equals("") || user == null) {
			return;
		}

		// The limit of 3 keeps extra dashes in the last part, so "1990-05-12-x" yields day "12-x",
		// which fails to parse.
		String[] s = birth.split("-", 3);
		if (s.length != 3) {
			return;
		}

		try {
			int year = Integer.parseInt(s[0]);
			byte month = Byte.parseByte(s[1]);
			byte day = Byte.parseByte(s[2]);
			user.birthYear = year;
			user.birthMonth = month;
			user.birthDay = day;
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Reads each pending key present and copies it onto the account object. Nickname, birth and
	 * gender skip null or empty values, while the three area keys accept an empty string so an
	 * area can be cleared. The changed flag means the update call goes out only if something was
	 * applied.
	 */
	private void saveProfile() {
		boolean changed = false;
		ContactProfile user = MessageInterface.getAccount();

		if (MyProfileActivity.pendingValues.containsKey(2)) {
			String changed_v = (String) MyProfileActivity.pendingValues.get(2);
			if ((changed_v != null) && !changed_v.equals("")) {
				// Line breaks become spaces before trimming, so "a\nb " is stored as "a b".
				user.remark = changed_v.replace("\n", " ").trim();
				changed = true;
			}
		}
		if (MyProfileActivity.pendingValues.containsKey(20)) { // birth
			String changed_v = (String) MyProfileActivity.pendingValues.get(20);
			if ((changed_v != null) && !changed_v.equals("")) {
				applyBirth(user, changed_v);
				changed = true;
			}
		}

		// The three area levels are stored in alias, givenName and familyName respectively.
		if (MyProfileActivity.pendingValues.containsKey(21)) { // city province
			String changed_v = (String) MyProfileActivity.pendingValues.get(21);
			if (changed_v != null) {
				user.alias = changed_v;
				changed = true;
			}
		}
		if (MyProfileActivity.pendingValues.containsKey(22)) { // city large
			String changed_v = (String) MyProfileActivity.pendingValues.get(22);
			if (changed_v != null) {
				user.givenName = changed_v;
				changed = true;
			}
		}
		if (MyProfileActivity.pendingValues.containsKey(23)) { // city middle
			String changed_v = (String) MyProfileActivity.pendingValues.get(23);
			if (changed_v != null) {
				user.familyName = changed_v;
				changed = true;
			}
		}

		if (MyProfileActivity.pendingValues.containsKey(4)) { // gender
			String changed_v = (String) MyProfileActivity.pendingValues.get(4);
			if (changed_v != null && !changed_v.equals("")) {
				// The string in the map serves only as a marker; the stored number comes from
				// FriendActionHelper.getSelectedGender.
				user.gender = (byte) FriendActionHelper.getSelectedGender();
				changed = true;
			}
		}

		if (changed) {
			MessageInterface.updateUserInfo(user);
		}
	}

	protected void showKeyboard() {
		View target = getCurrentFocus();
		if (target != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(target, 0);
		}
	}

	/**
	 * position is a pendingValues key; 0 reloads every field from the account.
	 */
	public void refreshView(int position) {
		// Case 23 redraws only when keys 21, 22 and 23 are all present. It prefers "large middle",
		// for example "A" and "B" giving "A B", drops middle when empty, falls back to province
		// when large is empty, and shows empty text if both are empty.
		switch (position) {
		case 23: // city
			String province = (String) MyProfileActivity.pendingValues.get(21);
			String large = (String) MyProfileActivity.pendingValues.get(22);
			String middle = (String) MyProfileActivity.pendingValues.get(23);
			if (province != null && large != null && middle != null) {
				StringBuilder sb = new StringBuilder();
				if (large != null && !large.equals("")) {
					sb.append(large);
					if (middle != null && !middle.equals("")) {
						sb.append(" ").append(middle);
					}
				} else if (province != null && !province.equals("")) {
					sb.append(province);
				}
				cityView.setText(sb.toString());
			}
			break;
		case 20: // birth
			String birth = (String) MyProfileActivity.pendingValues.get(20);
			if (birth != null) {
				birthView.setText(birth);
			}
			// The constellation label is refreshed together with the birth key, from key 8.
			String constellation = (String) MyProfileActivity.pendingValues.get(8);
			if (constellation != null) {
				constellationView.setText(constellation);
			}
			break;
		case 4: // gender
			String gender = (String) MyProfileActivity.pendingValues.get(4);
			if (gender != null) {
				((TextView) findViewById(R.id.textview_gender)).setText(gender);
			}
			break;
		case 2:// nickname
			String changed_v = (String) MyProfileActivity.pendingValues.get(2);
			if (changed_v != null) {
				nicknameInput.setText(changed_v);
			}
			break;
		case 0:
			ContactProfile user = MessageInterface.getAccount();
			String birthday = user.getBirthday();
			String conString = ConstellationUtil.getConstellationName((int) user.birthMonth,
					(int) user.birthDay);

			nicknameInput.setText(user.remark);
			// Recorded here so onDestroy can tell whether the nickname was edited.
			originalNickname = user.remark;

			if (birthday != null) {
				birthView.setText(birthday);
			} else {
				birthView.setText("");
			}

			if (conString != null) {
				constellationView.setText(conString);
			} else {
				constellationView.setText("");
			}

			cityView.setText(user.getDisplayName());

			try {
				TextView gendertext = ((TextView) findViewById(R.id.textview_gender));
				Resources res = getResources();
				// The gender array is indexed by gender minus one, so gender 1 picks the first
				// entry; gender 0 or a value past the array throws and is swallowed, leaving the
				// label unchanged.
				gendertext.setText(res.getStringArray(R.array.select_gender_dialog)[user.gender - 1]);
			} catch (Exception e) {
			}
		// Case 0 falls through to here, which only breaks.
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.birth_item:
			FriendActionHelper.showBirthdayDialog(MyProfileEditActivity.this);
			break;
		case R.id.city_item:
			FriendActionHelper.openAreaSelector(MyProfileEditActivity.this);
			break;
		case R.id.gender_item:
			// The dialog is preselected with the pending choice when key 4 exists, otherwise with
			// the account's stored gender.
			int v = MessageInterface.getAccount().gender;
			if (MyProfileActivity.pendingValues
					.containsKey(4)) {
				v = FriendActionHelper.getSelectedGender();
			}
			FriendActionHelper.showGenderDialog(MyProfileEditActivity.this, v);
			break;
		case R.id.nickname_item:
			// The first tap enables the field; any tap after that sends message 1 instead.
			if (!nicknameInput.isEnabled()) {
				nicknameInput.setEnabled(true);
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myprofile_edit);

		initViews();
		setClickListeners();

		// Must follow initViews, since refreshView writes into the views it finds.
		refreshView(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only a non-empty nickname that differs from the loaded one is queued under key 2.
		String changed_v = nicknameInput.getText().toString().trim();
		if (!TextUtils.isEmpty(changed_v) && !changed_v.equals(originalNickname)) {
			MyProfileActivity.pendingValues.put(2, changed_v);
		}

		// Runs before the keys are removed below, because it reads them.
		saveProfile();
		FriendActionHelper.release();

		MyProfileActivity.pendingValues.remove(Integer
				.valueOf(2)); // nick
		MyProfileActivity.pendingValues.remove(Integer
				.valueOf(20)); // birth
		MyProfileActivity.pendingValues.remove(Integer
				.valueOf(21)); // Province
		MyProfileActivity.pendingValues.remove(Integer
				.valueOf(22)); // large city
		MyProfileActivity.pendingValues.remove(Integer
				.valueOf(23)); // middle city
		MyProfileActivity.pendingValues.remove(Integer
				.valueOf(4));
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws only the area label on each resume, from keys 21 to 23.
		refreshView(23); // City
	}

}
