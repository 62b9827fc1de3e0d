package com.quararex.tt.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.tt.ui.SelectCountryCodeActivity;
import com.renvanex.woa.android.Country;

import java.util.List;

/**
 * Rows of country name and dialling code; the country chosen before (curCode/curName) is shown
 * selected. Tapping a row hands its code and name back to the activity.
 */
public class CountryListAdapter extends BaseAdapter {

    private final SelectCountryCodeActivity activity;
    private final List countries;
    private final String curCode;
    private final String curName;
    private final boolean hasCurCountry;

    public CountryListAdapter(SelectCountryCodeActivity activity, List countries, String curCode,
            String curName, boolean hasCurCountry) {
        this.activity = activity;
        this.countries = countries;
        this.curCode = curCode;
        this.curName = curName;
        this.hasCurCountry = hasCurCountry;
    }

    @Override
    public int getCount() {
        return countries == null ? 0 : countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(activity);
            row.setPadding(20, 20, 20, 20);
        }
        final Country country = (Country) countries.get(position);
        row.setText(country.getCnName() + "  +" + country.getCode());
        row.setSelected(country.getCode().equals(curCode) && country.getCnName().equals(curName)
                || (position == 0 && hasCurCountry && curCode == null));
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.onSelectCountry(country.getCode(), country.getCnName());
            }
        });
        return row;
    }
}
