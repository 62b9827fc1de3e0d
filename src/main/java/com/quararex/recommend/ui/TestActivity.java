/*
 * Demonstrates the recommendation API inside an activity. onCreate shows the current Wi-Fi SSID,
 * initializes RecommendAPI, sets the sdid and phone number, starts its service, and wires three
 * buttons. It then shows the update count, which onResume refreshes each time the activity comes
 * back.
 */
package com.quararex.recommend.ui;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.recommend.api.RecommendAPI;
import com.quararex.tt.R;

/**
 * 应用推荐接口使用范例
 * 
 */
public class TestActivity extends Activity {

	/**
	 * Returns an empty string when the Wi-Fi service or its connection info is missing, so callers
	 * can concatenate the result without a null check.
	 */
	public String getWifiSsid() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		if (wifiManager == null) {
			return "";
		}
		WifiInfo wifi = wifiManager.getConnectionInfo();
		if (wifi == null) {
			return "";
		}
		return wifi.getSSID();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_country_code);

		TextView tv = null;
		tv = (TextView) findViewById(R.array.dialog_location_switcher);
		if (tv != null) {
			tv.setText("当前WIFI网络：" + getWifiSsid());
		}

		// 代替api_id，你的应用的唯一id
		String api_id = "YOUR_APP_ID";
		// 代替产品id
		String product_id = "9999";

		// 代替通行证sdid
		String sdid = "1000000";
		// 代替手机号
		String phoneNum = "13800000000";
		// init and both setters run before startService, which receives the application context
		// rather than the activity.
		RecommendAPI.init(this, api_id, product_id);
		RecommendAPI.setSdid(sdid);
		RecommendAPI.setPhoneNum(phoneNum);
		// 开启应用推荐功能
		RecommendAPI.startService(getApplicationContext(), api_id, product_id);

		Button button = null;
		// Each lookup is null-checked, so a layout lacking one of these ids simply skips that
		// listener.
		button = (Button) findViewById(R.array.dialog_text_dimen);
		if (button != null) {
			button.setOnClickListener(new TestDimenClickListener(this));
		}
		button = (Button) findViewById(R.array.view_msg_longclick_item);
		if (button != null) {
			button.setOnClickListener(new TestButtonClickListener(this));
		}
		button = (Button) findViewById(R.array.edittext_input_number);
		if (button != null) {
			button.setOnClickListener(new TestNumberClickListener(this));
		}

		tv = (TextView) findViewById(R.array.ip_dial);
		if (tv != null) {
			tv.setText("可更新数目：" + RecommendAPI.getUpdateCount(this));
		}
	}

	/**
	 * Recomputes the count on every resume, so the label is refreshed after returning from another
	 * screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TextView tv = (TextView) findViewById(R.array.ip_dial);
		if (tv != null) {
			tv.setText("可更新数目：" + RecommendAPI.getUpdateCount(this));
		}
	}

}
