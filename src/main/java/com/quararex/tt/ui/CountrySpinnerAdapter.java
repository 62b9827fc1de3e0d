package com.quararex.tt.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvanex.woa.android.Country;
import com.renvanex.woa.android.OpenAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The country spinner of AuthenticationPhoneActivity: each row shows the country and its calling
 * code, and the chosen row's code is the country key saved with the number.
 */
class CountrySpinnerAdapter extends ArrayAdapter {

	final AuthenticationPhoneActivity activity;

	CountrySpinnerAdapter(Context context, AuthenticationPhoneActivity activity, int resource, List countries) {
		super(context, resource, countries);
		this.activity = activity;
	}

	static ArrayList loadCountries(Context context) {
		ArrayList list = new ArrayList();
		Map map = OpenAPI.getCountryCodes(context);
		if (map != null) {
			list.addAll(map.values());
			Collections.sort(list, new CountryComparator(null));
		}
		return list;
	}

	String getSelectedCode() {
		Object selected = activity.spinner.getSelectedItem();
		return selected == null ? null : ((Country) selected).getCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return label(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return label(position, super.getDropDownView(position, convertView, parent));
	}

	private View label(int position, View view) {
		Country country = (Country) getItem(position);
		if (view instanceof TextView)
			((TextView) view).setText(country.getCnName() + " +" + country.getCode());
		return view;
	}
}
