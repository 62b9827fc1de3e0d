/*
 * Lets the user pick a province and city from an expandable list and writes the choice into
 * MycardActivity.profileValues before closing. onCreate inflates the layout and attaches the
 * adapter, binds the return button and child clicks, then parses a string resource into two
 * parallel lists. The group and child positions of a click index straight into those same lists.
 */
package com.quararex.tt.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.quararex.tt.R;
import com.quararex.tt.friend.list.AreaListAdapter;
import com.quararex.tt.ui.BaseTTActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域选择(省市的选择)
 */
public class AreaSelActivity extends BaseTTActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener
{
    ExpandableListView citySelectList;
    AreaListAdapter cityAdapter;
    
    /**
     * Parallel to cityNamesByProvince: entry i of each list describes the same province, which
     * onChildClick relies on.
     */
    private List<String> provinceNames = new ArrayList<String>();
    private List<List<String>> cityNamesByProvince = new ArrayList<List<String>>();
    
    private void initView() {
        this.setContentView(R.layout.layout_area_select);
        citySelectList = (ExpandableListView)this.findViewById(R.id.city_select_lv);
        cityAdapter = new AreaListAdapter(this);
        citySelectList.setAdapter(cityAdapter);
    }
    
    private void bindListeners(){
        this.findViewById(R.id.btn_return).setOnClickListener(this);
        citySelectList.setOnChildClickListener(this);
    }

    private void loadCityData(){
        // The resource is parsed as comma-separated entries of the form "province:city|city". For
        // "A:x|y,B:z" this yields provinceNames [A, B] and cityNamesByProvince [[x, y], [z]].
        String cities =  this.getResources().getString(R.string.cities).trim();
        String[] provinces = cities.split(",");
        for (int i = 0; i < provinces.length; i++)
        {
            // Each entry needs a colon: with none, indexOf gives -1 and substring(0, -1) throws.
            // Only the province name and the whole city string are trimmed, so spaces around an
            // inner "|" stay in the city names.
            int index = provinces[i].indexOf(":");
            String provinceName = provinces[i].substring(0, index).trim();
            provinceNames.add(provinceName);
            String cityStr = provinces[i].substring(index + 1, provinces[i].length()).trim();
            String[] cityArray =  cityStr.split("\\|");
            List<String> cityList = new ArrayList<String>();
            for (int j = 0; j < cityArray.length; j++)
            {
                cityList.add(cityArray[j]);    
            }
            cityNamesByProvince.add(cityList);
        }
    }
    
    public List getProvinceNames() {
        return provinceNames;
    }
    public List getCityNamesByProvince() {
        return cityNamesByProvince;
    }
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                long id)
    {
        String state = "";
        String city = "";
        // For the final group, the clicked child itself is stored as the province and the city is
        // left empty.
        if(groupPosition == (provinceNames.size()-1)) {
            //最后一组的子项即为地区名，没有下一级
            state = cityNamesByProvince.get(groupPosition).get(childPosition);
        } else {
            state = provinceNames.get(groupPosition);
            city = cityNamesByProvince.get(groupPosition).get(childPosition);
        }
        // MycardActivity shows and saves keys 21 (province), 22 (city) and 23 (district).
        MycardActivity.profileValues.put(21, state);
        MycardActivity.profileValues.put(22, city);
        // The district is cleared on every pick.
        MycardActivity.profileValues.put(23, "");
        this.finish();
        // Returns false only after finish has been requested.
        return false;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_return:
                this.finish();
                break;
        }        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
        bindListeners();
        loadCityData();
    }

}
