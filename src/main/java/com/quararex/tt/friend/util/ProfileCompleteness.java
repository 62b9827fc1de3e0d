package com.quararex.tt.friend.util;

import android.content.Context;

import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.friendmsg.dataprovider.FriendProfile;
import com.quararex.tt.service.SndaTTService;

/**
 * How much of the own friend profile is filled in, in percent: nickname, gender, birthday, city,
 * signature, a bound weibo account and at least one album photo count one part each.
 */
public class ProfileCompleteness {

	public static int calculate(Context context) {
		FriendProfile profile = AccountHelper.getProfile();
		if (profile == null) {
			return 0;
		}
		int filled = 0;
		if (profile.nickname != null && !profile.nickname.equals("")) {
			filled++;
		}
		if (profile.gender == 1 || profile.gender == 2) {
			filled++;
		}
		if (profile.getBirthday() != null) {
			filled++;
		}
		if (!profile.getCityText().equals("")) {
			filled++;
		}
		if (profile.signature != null && !profile.signature.equals("")) {
			filled++;
		}
		if (profile.weiboId != 0L) {
			filled++;
		}
		if (SndaTTService.mfDateProvider != null && SndaTTService.msgCenter != null
				&& !SndaTTService.mfDateProvider.getPhotoList(SndaTTService.msgCenter.getSndaId()).isEmpty()) {
			filled++;
		}
		return filled * 100 / 7;
	}
}
