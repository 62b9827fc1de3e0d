// Stand-in for a part of the maker's account SDK (com.quararex.sdw.woa) missing from the first commit, which cannot be had here; named in the README.
// The calling code of the SIM's country, from libphonenumber; 0 without a SIM country.
package com.quararex.sdw.woa;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class SimCountryUtil {
	public static int getCountryCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String iso = tm == null ? null : tm.getSimCountryIso();
		if (StringUtil.isEmpty(iso)) {
			return 0;
		}
		return PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso.toUpperCase(Locale.US));
	}
}
