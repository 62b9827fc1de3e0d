/*
 * Country picker that lists the countries from OpenAPI.getCountryCodes with an alphabet index and
 * returns a choice through onSelectCountry. initialize reads the "code" and "name" extras and sets
 * up the alphabet. It then builds countryList, moving the country whose code matches
 * OpenAPI.getCountryCode to index 0 after sorting the rest. Next it builds alphaIndexer from that
 * order, creates the adapter, and scrolls to the passed-in name. The later steps depend on
 * countryList and mHasCurCountry, so the order is required. onSelectCountry returns
 * RESUlT_CODE_COUNTRY with "code" and "name" extras and finishes.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;

import com.renvanex.woa.android.Country;
import com.renvanex.woa.android.OpenAPI;
import com.quararex.tt.R;
import com.quararex.tt.adapter.CountryListAdapter;
import com.quararex.tt.baseui.AlphabetListView;
import com.quararex.tt.baseui.AlphabetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SelectCountryCodeActivity extends BaseTTActivity implements
		OnClickListener, OnTouchListener {

	/**
	 * Labels for AlphabetView; the first entry is also the category for the current country and
	 * for any country whose hot level is not "0".
	 */
	public static String[] alphabetList = {"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	
	/**
	 * True when countryList[0] is the country matching OpenAPI.getCountryCode; the indexer and the
	 * adapter both read it.
	 */
	private boolean mHasCurCountry;

	private String mCurCode;
	private String mCurName ;
	private ArrayList countryList;
	private CountryListAdapter adapter;
	/**
	 * Maps each category label to the list position of the first country in that category.
	 */
	private HashMap alphaIndexer;
	
	protected String tag = "SelectCountryCodeActivity";
	protected String countryCode = "86";
	private AlphabetListView listView;
	
	/**
	 * Linear search on getCnName that returns the matching code, or "" when no country matches.
	 */
	private String getCountryCode(String countryName) {
		for (Iterator iterator = this.countryList.iterator(); iterator
				.hasNext();) {
			Country country = (Country) iterator.next();
			if (!countryName.equals(country.getCnName()))
				continue;
			return country.getCode();
		}
		return "";
	}
	
	/**
	 * Returns the position in countryList of the first country whose getCnName equals the name, or
	 * -1 if none does; a match on the third entry returns 2.
	 */
	private int getIndexByCountryName(String country_name) {
		boolean isCountry = false;
		int country_index = 0;
		ArrayList countries = this.countryList;
        for (Iterator iterator = countries.iterator(); iterator.hasNext();) {
            Country country = (Country) iterator.next();
            if (country.getCnName().equals(country_name)) {
            	isCountry = true;
            	break;
            }
            country_index++;
        }
        if(!isCountry){
            country_index = -1;
        }
		return country_index;
	}

	private void initialize() {
		
		if(getIntent() != null){
			mCurCode = getIntent().getStringExtra("code");
			mCurName = getIntent().getStringExtra("name");
		}
		
		AlphabetView.initList(alphabetList);
		listView = (AlphabetListView) findViewById(R.id.alphabetListView);
		
		initializeCountryList();
		initializeAlphaIndexer();
		initializeControls();
		initializeTextWatcher();
	}

	/**
	 * Each country's category is the first alphabet label when its hot level is not "0", and
	 * otherwise the uppercase first letter of its English name. A position is stored when the
	 * category differs from the previous entry's. With no current country, entry 0 has an empty
	 * previous category and is always stored. Example: [current, hot, Albania, Angola, Brazil]
	 * gives the first label at 0, A at 2 and B at 4.
	 */
	private boolean initializeAlphaIndexer() {
		String curHotCategory = "";
		if (alphaIndexer == null)
			alphaIndexer = new HashMap();
		
		for (int i = 0; i < countryList.size() ; i++) {
			if(i == 0 && mHasCurCountry){
				curHotCategory = "热";
				alphaIndexer.put(curHotCategory, i);//当前国家分类为热
				continue;
			}
			
        	Country country = (Country)countryList.get(i);
        	String countryHotLevel = country.getHotLevel();
        	String countryCName = country.getEnName();
        	String tempHotCategory = "";
        	if(!countryHotLevel.equals("0"))
        		tempHotCategory = "热";
        	else
        		tempHotCategory = countryCName.substring(0, 1).toUpperCase();
        	
			Country country_last = null;
			if(i-1 >= 0){
				country_last = (Country)countryList.get(i-1);
			}
        	
        	// Entry 0 is the current country, which is not classified by hot level, so entry 1
        	// compares against the first label directly.
        	if(i==1 && mHasCurCountry){
        		curHotCategory = "热";
        	}else if(country_last != null){
	        	String countryLastHotLevel = country_last.getHotLevel();
	        	String countryLastCName = country_last.getEnName();
	        	if(!countryLastHotLevel.equals("0"))
	        		curHotCategory = "热";
				else
					curHotCategory = countryLastCName.substring(0, 1).toUpperCase();
        	}
        	
        	if (curHotCategory.equals(tempHotCategory))// 判断分类是否同一个，如果不同再放一个到keyHash表中
        	{
        	} else {
        		alphaIndexer.put(tempHotCategory, i);//分类第一个国家
        	}
        	
        }
		
		return true;
	}

	private boolean initializeControls() {
		adapter = new CountryListAdapter(SelectCountryCodeActivity.this,
				countryList, mCurCode, mCurName, mHasCurCountry);
		
		listView.setAlphabetIndex(alphaIndexer);
		listView.setAdapter(adapter);
		return true;
	}

	/**
	 * Returns false with an empty list when OpenAPI has no country map. The matching country is
	 * set aside, the rest are sorted with CountryComparator, and the set-aside country is inserted
	 * at 0 after sorting so it stays first. A null device code leaves mHasCurCountry false.
	 */
	private boolean initializeCountryList() {
		countryList = new ArrayList();
		Map map = OpenAPI.getCountryCodes(this);
		if (map == null)
			return false;
		Country country = null;
		Country currantCountry = null;
		Iterator iter = map.values().iterator();
		String MCC = OpenAPI.getCountryCode(this);
		while (iter.hasNext()) {
			country = (Country) iter.next();
			if ((MCC != null)
					&& (country.getCode().equals(MCC))){
				currantCountry = country;
			}else{
				countryList.add(country);
			}
				
		}
		Collections.sort(countryList, new CountryComparator(this));
		if (currantCountry != null) {
			mHasCurCountry = true;
			countryList.add(0, currantCountry);
		} else {
			mHasCurCountry = false;
		}

		return true;
	}
	
	/**
	 * Scrolls the list to the country named in the intent, if it is found.
	 */
	private boolean initializeTextWatcher() {
		if(!TextUtils.isEmpty(mCurName)){
			int pos = getIndexByCountryName(mCurName);
			if(pos != -1){
				listView.listView.setSelection(pos);
			}
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		view.getId();

		return;
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_select_country_code);
		initialize();
	}

	/**
	 * Hands the choice back to AuthenticationPadActivity, whose onActivityResult reads these two
	 * extras.
	 */
	public void onSelectCountry(String code, String name) {
		Intent resultData = new Intent();
		resultData.putExtra("code", code);
		resultData.putExtra("name", name);
		setResult(AuthenticationPadActivity.RESUlT_CODE_COUNTRY, resultData);
		finish();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
	
}
