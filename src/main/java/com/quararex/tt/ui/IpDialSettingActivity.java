/*
 * Shows and edits the IP dialing settings held in the private preferences file "ip_dial_database".
 * onCreate first writes a default dialing prefix if none is stored, then reads the four keys into
 * mSettingValue and mList, and binds mList to the list view, so row position, mSettingValue index
 * and the onItemClick case all share the indices 0 to 3. Tapping a row opens a single-choice
 * TTAlertDialog whose preselection comes from the stored or cached value. Rows 1 to 3 react only
 * while the static USABLE flag is true. The province and city map is loaded on the first tap of
 * row 2 or 3.
 */
package com.quararex.tt.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.IpDialListAdapter;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.StringPair;
import com.quararex.tt.util.CityMsgLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 网络电话拨号设定界面
 */
public class IpDialSettingActivity extends BaseTTActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final int LISTSIZE = 4; // 设定列表项数
	public static boolean USABLE = false; // 网络电话功能是否可用
	private static final String DEFAULTIPPHONE = "12593"; // 默认网络电话
	List mList = new ArrayList(); // 列表页，用于setListDataInit函数相关值
	IpDialListAdapter mListAdapter = null; // 列表项目适配器
	private Button mBtnBack = null;// 返回按钮
	private ListView mListView = null;// 列表项目
	String[] mSettingValue = new String[LISTSIZE]; // 列表点击读取或者存储值
	HashMap mCityMsgMap = null; // 地区码及名字
	ArrayList mProvienceList = new ArrayList(); // 省级列表信息
	private HashSet mUnderCountryCity = null; // 属于直辖市的地区名
	private final int EDITMAXLENGTH = 20; // ListView的EditBox编辑的最大数

	/**
	 ** 电话号码去除空格
	 ** 
	 */
	public static String delSpaceString(String str) {
		// Removes only the first space, so "A B C" becomes "AB C"; a string without a space is
		// returned as is.
		String retStr = str;
		if (retStr.contains(" ")) {
			int index = retStr.indexOf(" ");
			retStr = retStr.substring(0, index)
					+ retStr.substring(index + 1, retStr.length());
		}
		return retStr;
	}

	/**
	 * 获得号码设定对应Item Number
	 * 
	 * @param index
	 *            号码英文描述
	 * @return 号码设定对应Item Number
	 */
	private int getIntItem(String index) {
		// Maps the stored prefix to a dialog row: "12593" gives 0, "17951" gives 1, and any other
		// string, including "", gives 2.
		int intIndex = 0;
		if (index.equals("12593")) {
			intIndex = 0;
		} else if (index.equals("17951")) {
			intIndex = 1;
		} else {
			intIndex = 2;
		}
		return intIndex;
	}

	/**
	 * 取得拨号的省级或城市名对应Item Number
	 * 
	 * @param provienceCityName
	 *            省级和城市市级的 整合名字
	 * @return 拨号省级和城市市级CharSequence[2]， 省级为0项，城市名为1项，第一次设定时，地区码为"";
	 */
	public static String[] getProvienceCityArray(String provienceCityName) {
		// Splits at the first space: "P C" gives {"P","C"}, "P" gives {"P",""} and "" gives
		// {"",""}, so callers can test either part against "" without a null check.
		String[] retNum = new String[2];
		if (provienceCityName.equals("")) {
			retNum[0] = "";
			retNum[1] = "";
		} else {
			int index = provienceCityName.indexOf(" ");
			if (index != -1) {
				retNum[0] = provienceCityName.substring(0, index);
				retNum[1] = provienceCityName.substring(index + 1,
						provienceCityName.length());
			} else {
				retNum[0] = provienceCityName;
				retNum[1] = "";
			}
		}
		return retNum;
	}

	/**
	 * 获得Provience 的Position
	 * 
	 * @param posArea
	 *            属地为2，禁止属地为3
	 * @return 拨号城市的Position，如果为-1则是未找到
	 */
	private int getProviencePosition(int posArea) {
		SharedPreferences sp = this.getSharedPreferences(
				"ip_dial_database", MODE_PRIVATE);
		String provienceCity;
		// A posArea of 2 reads the own-area key; any other value reads the no-area key.
		if (posArea == 2) {
			provienceCity = sp.getString("dialownarea",
					"");
		} else {
			provienceCity = sp.getString("dialnoarea",
					"");
		}
		// Gives -1 when the stored "province city" string is not an element of mProvienceList.
		return mProvienceList.indexOf(provienceCity);
	}

	/**
	 * 判断是否是属于直辖市, 属于直辖市的话就返回true
	 * 
	 * @param provienceName
	 *            省级对应的名字
	 * @return 是否是属于直辖市
	 */
	final boolean isUnderCountryCity(final String provienceName) {
		boolean isUnder = false;
		// Builds the set from the resource array on the first call only; later calls just look the
		// name up.
		if (mUnderCountryCity == null) {
			String[] tempNum = getResources().getStringArray(
					R.array.under_country_city);
			mUnderCountryCity = new HashSet();
			for (int i = 0; i < tempNum.length; i++)
				mUnderCountryCity.add(tempNum[i]);
		}
		if (mUnderCountryCity.contains(provienceName))
			isUnder = true;
		return isUnder;
	}

	/**
	 * 设置地区码设定词条值
	 * 
	 * @param changeValue
	 *            地区码设定值
	 */
	final void setIpDialChooseSet(String changeValue) {
		// Updates only the cached value for row 1; nothing here writes it to preferences or to
		// mList.
		mSettingValue[1] = changeValue;
	}

	/**
	 * 设置 网络电话开关选项值
	 * 
	 * @param posValue
	 * 
	 *            0 on for calls to other areas, 1 on for all calls, 2 off (as IMReceiver prefixes them)
	 */
	final void setIpDialSwitchSet(int posValue) {
		String[] switchArray = getResources().getStringArray(
				R.array.ip_dial_switch); // 取得对应的网络电话开关对应的值
		// Positions 0 and 1 pick their own switch label; any other position falls back to entry 2.
		if (posValue == 0) {
			mSettingValue[0] = switchArray[0];
		} else if (posValue == 1) {
			mSettingValue[0] = switchArray[1];
		} else {
			mSettingValue[0] = switchArray[2];
		}
	}

	/**
	 * 列表项目初始化
	 */
	private void setListDataInit() {
		// Key order matches the row order, so values[i] is the preference key of row i.
		final String[] values = { "dialswitch", "dialchoose", "dialownarea",
				"dialnoarea", };

		SharedPreferences sp = this.getSharedPreferences(
				"ip_dial_database", MODE_PRIVATE);

		// LISTSIZE is 4, so i runs from 0 to 3 and each pass appends exactly one row in display
		// order.
		for (int i = 0; i < LISTSIZE; i++) {
			switch (i) {
			case 0:
				// A missing key counts as 2, which shows label 2 and leaves USABLE false.
				int value = sp.getInt("dialswitch", 2); // 默认为不设定
				String[] retNum = getResources().getStringArray(
						R.array.ip_dial_switch); // 取得对应的网络电话开关对应的值
				if (value == 0) {
					mSettingValue[0] = retNum[0];
					// Switch values 0 and 1 both enable rows 1 to 3 in onItemClick; only the label
					// differs.
					USABLE = true;
				} else if (value == 1) {
					mSettingValue[0] = retNum[1];
					USABLE = true;
				} else {
					mSettingValue[0] = retNum[2];
					USABLE = false;
				}
				StringPair pair = new StringPair();
				pair.first = getResources().getString(R.string.setting_ipdial_switch);
				pair.second = mSettingValue[0];
				mList.add(pair);
				break;
			case 1:
				String tempIpDialChoose = sp.getString(values[i], "");
				String[] tempIpDial = getResources().getStringArray(
						R.array.ip_dial_choose);
				// 取得网络电话对应的字符串值
				mSettingValue[1] = tempIpDialChoose;

				pair = new StringPair();
				pair.first = getResources().getString(R.string.setting_ipdial_choose);
				pair.second = mSettingValue[1];
				mList.add(pair);
				break;
			case 2:
				String tempDialOwnArea = sp.getString(values[i], "");
				// 取得属地对应的字符串值
				mSettingValue[2] = tempDialOwnArea;
				String tempDialOwnAreaHead = delSpaceString(tempDialOwnArea);
				pair = new StringPair();
				pair.first = getResources().getString(
						R.string.setting_ipdial_belong_to);
				pair.second = tempDialOwnAreaHead;
				mList.add(pair);
				break;
			case 3:
				String tempDialNoArea = sp.getString(values[i], "");
				// 取得禁止属地对应的字符串值
				mSettingValue[3] = tempDialNoArea;
				String tempDialNoAreaHead = delSpaceString(tempDialNoArea);
				pair = new StringPair();
				pair.first = getResources().getString(
						R.string.setting_ipdial_no_area);
				pair.second = tempDialNoAreaHead;
				mList.add(pair);
				break;
			case 4:
				pair = new StringPair();
				pair.first = getResources().getString(
						R.string.setting_ipdial_no_phone);
				mList.add(pair);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 页面初始化
	 */
	private void setViewData() {
		mBtnBack = (Button) findViewById(R.id.btn_title_back);
		mBtnBack.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.ipcall_setting_list);
		mListView.setOnItemClickListener(this);
		// The adapter takes mList, so setListDataInit must have filled it before this runs.
		mListAdapter = new IpDialListAdapter(this, mList);
		mListView.setAdapter(mListAdapter);

	}

	/**
	 * 给省级或城市名，返回对应城市名字或者地区码
	 * 
	 * @param provArea
	 *            省级名字
	 * @return 城市名数组
	 */
	public String[] getCityNameList(String provArea) {
		// mCityMsgMap must be loaded first, which onItemClick does before any province dialog can
		// lead here.
		ArrayList cityNameList = (ArrayList) mCityMsgMap.get(provArea);
		return (String[]) cityNameList.toArray(new String[cityNameList
				.size()]);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_ipdial);
		// The default prefix is written before setListDataInit reads the preferences.
		setDefaultIpPhone();
		setListDataInit();
		setViewData();
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		switch (position) {
		case 0:
			showIpSwitchDialog();
			break;
		case 1:
			// Rows 1 to 3 ignore taps while USABLE is false.
			if (USABLE)
				showIpChooseDialog();
			break;
		case 2:
			if (USABLE) {
				// Loads the city map once, passing mProvienceList to the loader, and reuses it for
				// later taps on row 2 or 3.
				if (mCityMsgMap == null) {
					mCityMsgMap = CityMsgLoader.load(this, mProvienceList);
				}
				showProvienceDialog(2, false);
			}
			break;
		case 3:
			if (USABLE) {
				if (mCityMsgMap == null) {
					mCityMsgMap = CityMsgLoader.load(this, mProvienceList);
				}
				showProvienceDialog(3, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setDefaultIpPhone() {
		// Writes DEFAULTIPPHONE only when "dialchoose" is absent or "", so a user's choice is
		// never overwritten.
		SharedPreferences sp = this.getSharedPreferences(
				"ip_dial_database", MODE_PRIVATE);
		String tempIpDialChoose = sp.getString("dialchoose", "");
		if (tempIpDialChoose.equals("")) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("dialchoose", DEFAULTIPPHONE);
			editor.commit();
		}
	}

	/**
	 * 对话框的形式显示的城市信息
	 * 
	 * @param itemClick
	 *            地区选择在总列表中的项目放置
	 * @param provience
	 *            省名
	 * @param fromOther
	 *            是否是从其他页面进行跳转
	 */
	public void showCityDialog(int itemClick, String provience, boolean fromOther) {
		String[] citys = getCityNameList(provience);
		TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
		if (itemClick == 2)
			builder.setTitle(getResources().getString(
					R.string.setting_ipdial_belong_to_city));
		else
			builder.setTitle(getResources().getString(
					R.string.setting_ipdial_no_area_city));
		builder.setCancelable(true);
		// Defaults to the first city unless the cached value holds a city of this same province;
		// for "P C" with provience "P", the index of "C" in P's list is used.
		int citySelect = 0;
		String[] proCityArray = getProvienceCityArray(mSettingValue[itemClick]);
		if (!proCityArray[1].equals(""))
			if (proCityArray[0].equals(provience)) {
				ArrayList cityArray = (ArrayList) mCityMsgMap.get(provience);
				citySelect = cityArray.indexOf(proCityArray[1]);
			}
		builder.setSingleChoiceItems(citys, citySelect,
				new IpDialCityClickListener(this, fromOther, itemClick,
						provience, citys));
		builder.create();
		builder.show();
	}

	/**
	 * 对话框的形式显示的默认IP
	 */
	public void showIpChooseDialog() {
		SharedPreferences sp = this.getSharedPreferences(
				"ip_dial_database", MODE_PRIVATE);
		String tempValue = sp.getString("dialchoose",
				DEFAULTIPPHONE);
		// A stored "17951" preselects row 1; any prefix other than the two known ones preselects
		// row 2.
		int posCode = getIntItem(tempValue);

		TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
		builder.setTitle(getResources().getString(
				R.string.setting_ipdial_ip_number));
		builder.setCancelable(true);
		builder.setSingleChoiceItems(
				getResources().getStringArray(R.array.ip_dial_choose), posCode,
				new IpDialChooseClickListener(this));
		builder.create();
		builder.show();
	}

	/**
	 * 对话框的形式显示的上一次，开，关等信息
	 */
	public void showIpSwitchDialog() {
		SharedPreferences sp = this.getSharedPreferences(
				"ip_dial_database", MODE_PRIVATE);
		// The stored int is used directly as the checked row, so 2 (the default) checks the third
		// switch label.
		int posCode = sp.getInt("dialswitch", 2);

		TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.setting_ipdial_switch));
		builder.setCancelable(true);
		builder.setSingleChoiceItems(
				getResources().getStringArray(R.array.ip_dial_switch), posCode,
				new IpDialSettingSwitchClickListener(this));
		builder.create();
		builder.show();
	}

	/**
	 * 对话框的形式显示的省级地区信息
	 * 
	 * @param itemClick
	 *            地区选择在总列表中的项目放置
	 * @param fromOther
	 *            是否是从其他页面进行跳转
	 */
	public void showProvienceDialog(int itemClick, boolean fromOther) {

		TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
		String[] provNames;
		// Runs once; row 3 gets a "no choice" entry at index 0 and row 2 has it removed, so
		// province indices differ between the two dialogs.
		for (int i = 0; i < 1; i++) {
			if (itemClick == 3) {
				if (!mProvienceList.contains(getResources().getString(
						R.string.setting_ipdial_no_choose))) {
					mProvienceList
							.add(0, getResources().getString(
									R.string.setting_ipdial_no_choose));
				}
			} else if (itemClick == 2) {
				if (mProvienceList.contains(getResources().getString(
						R.string.setting_ipdial_no_choose))) {
					mProvienceList.remove(getResources().getString(
							R.string.setting_ipdial_no_choose));
				}
			}
		}
		// Snapshots the list after the adjustment, so provNames matches the indices that posCode
		// and the listener use.
		provNames = (String[]) mProvienceList.toArray(new String[mProvienceList
				.size()]);
		int posCode = 0;
		String[] proCityArray = getProvienceCityArray(mSettingValue[itemClick]);
		// With nothing cached the first entry is checked, which for row 3 is the "no choice"
		// entry.
		if (!proCityArray[0].equals(""))
			posCode = mProvienceList.indexOf(proCityArray[0]);

		if (itemClick == 2) {
			builder.setTitle(getResources().getString(
					R.string.setting_ipdial_belong_to_provience));
		} else {
			builder.setTitle(getResources().getString(
					R.string.setting_ipdial_no_area_provience));
		}
		builder.setCancelable(true);
		builder.setSingleChoiceItems(provNames, posCode,
				new IpDialProvinceClickListener(this, itemClick, provNames,
						fromOther));
		builder.create();
		builder.show();
	}
}
