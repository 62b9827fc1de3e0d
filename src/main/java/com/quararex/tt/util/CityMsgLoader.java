package com.quararex.tt.util;

import android.content.Context;

import com.quararex.tt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads R.string.cities, "province:city|city|...,province:...", adds the provinces to
 * provinceList in their order and returns each province's city names by province name.
 */
public class CityMsgLoader {

	public static HashMap load(Context context, List provinceList) {
		HashMap map = new HashMap();
		String[] provinces = context.getResources().getString(R.string.cities).trim().split(",");
		for (int i = 0; i < provinces.length; i++) {
			int index = provinces[i].indexOf(':');
			if (index < 0) {
				continue;
			}
			String province = provinces[i].substring(0, index).trim();
			String[] cityArray = provinces[i].substring(index + 1).trim().split("\\|");
			ArrayList cities = new ArrayList();
			for (int j = 0; j < cityArray.length; j++) {
				cities.add(cityArray[j]);
			}
			map.put(province, cities);
			if (!provinceList.contains(province)) {
				provinceList.add(province);
			}
		}
		return map;
	}
}
