/*
 * Lists provinces with their cities from a string resource in an expandable list. Tapping a child
 * stores the chosen country, province and city in MyProfileActivity.pendingValues, saves the
 * profile and closes the screen.
 */
package com.quararex.tt.newmessage.uifriend;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.adapter.AreaExpandableListAdapter;
import com.quararex.tt.ui.BaseTTActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点选择
 * @see MyProfileActivity
 */
public class ProfileAreaSelActivity extends BaseTTActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener
{
	AreaExpandableListAdapter cityAdapter;
	ExpandableListView cityListView;

	/**
	 * Index i in provinces lines up with index i in cities.
	 */
	private List provinces = new ArrayList();
	private List cities = new ArrayList();
	
	private void initLayout() {
		setContentView(R.layout.layout_area_select);
		cityListView = (ExpandableListView)findViewById(R.id.city_select_lv);
		cityAdapter = new AreaExpandableListAdapter(this);
		cityListView.setAdapter(cityAdapter);
	}
	
	private void bindListeners() {
		findViewById(R.id.btn_return).setOnClickListener(this);
		cityListView.setOnChildClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		bindListeners();
		parseCities();
	}
	
	/**
	 * 解析城市资源，格式为 "省:市|市,省:市|市"
	 */
	private void parseCities() {
		String all = this.getResources().getString(R.string.cities).trim();
		String allCities[] = all.split(",");
		for (int i=0,len=allCities.length;i<len;i++) {
			// Each comma-separated entry must contain ':'; the text before it is the province and
			// the '|'-separated parts after it are its cities.
			int col = allCities[i].indexOf(":");
			String province = allCities[i].substring(0, col).trim();
			provinces.add(province);
			String cs[] =  allCities[i].substring(col+1, allCities[i].length()).trim().split("\\|");
			List city = new ArrayList();
			for (int j=0;j<cs.length;j++) {
				city.add(cs[j]);
			}
			cities.add(city);
		}
	}
	
	public List getProvinces() {
		return provinces;
	}
	
	public List getCities() {
		return cities;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		String country = "";
		String province = "";
		String city = "";
		//这里必须最后一个是非省非市
		if((groupPosition == (provinces.size()-1))) {
			country = (String)((List)cities.get(groupPosition)).get(childPosition);
		}else {
			province = (String)provinces.get(groupPosition);
			city = (String)((List)cities.get(groupPosition)).get(childPosition);
		}
		// All three keys are always written, using "" for the unused ones, which MyProfileActivity
		// needs before it shows the area.
		MyProfileActivity.pendingValues.put(21, country);
		MyProfileActivity.pendingValues.put(22, province);
		MyProfileActivity.pendingValues.put(23, city);
		MyProfileActivity.saveProfile();
		finish();
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			break;
		}
	}
}
