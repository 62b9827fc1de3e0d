/*
 * Handles a birthday picked in a date dialog. Valid years are stored as pending profile values
 * along with the derived constellation, and the profile is saved when the dialog belongs to
 * MyProfileActivity.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.friend.dataprovider.ConstellationUtil;
import com.quararex.tt.newmessage.uifriend.MyProfileActivity;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

    private Context context;

    public BirthdayDateSetListener(Context aContext) {
        context = aContext;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The month is shifted to 1-based and nothing is zero-padded. For example, year 1990,
        // monthOfYear 0 and day 5 give "1990-1-5".
        String strDate = "" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        // An age failing isValidBirthYear shows a toast, and nothing is stored or saved.
        if (!FriendActionHelper.isValidBirthYear(year)) {
            Toast.makeText(context, R.string.friend_invalid_age, Toast.LENGTH_SHORT).show();
        } else {
            FriendActionHelper.selectedYear = year;
            // selectedMonth keeps the 0-based month.
            FriendActionHelper.selectedMonth = monthOfYear;
            FriendActionHelper.selectedDay = dayOfMonth;
            // Key 20 holds the date string and key 8 the constellation name. ConstellationUtil
            // receives the 1-based month.
            MyProfileActivity.pendingValues.put(20, strDate);
            // 自动生成星座
            MyProfileActivity.pendingValues.put(8,
                    ConstellationUtil.getConstellationName(monthOfYear + 1, dayOfMonth));
            // For any other context the values stay in the static pendingValues map without a
            // toast or a save.
            if (context instanceof MyProfileActivity) {
                ((MyProfileActivity)context).showPhotoResultToast(20);
                MyProfileActivity.saveProfile();
            }
        }
    }
}
