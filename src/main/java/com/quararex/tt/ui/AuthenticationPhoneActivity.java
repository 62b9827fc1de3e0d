/*
 * Collects a phone number and a country code, checks the number, and stores both as the account
 * before it asks the main screen to register. The number and the spinner position are kept in
 * static fields, so they survive this screen being stopped and opened again. onStop writes the
 * typed text into mstrPhoneNumber. onCreate puts it back into the field and clears it. onResume
 * then moves the spinner to the country whose code matches the area number from OARegister.
 * mbIsNeedShow is true while the screen is open and is cleared only after a successful commit.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.renvanex.woa.android.Country;
import com.quararex.tt.R;
import com.quararex.tt.service.OARegister;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AuthenticationPhoneActivity extends BaseTTActivity implements View.OnClickListener {
    private static String TAG = "AuthenticationPhoneActivity";
    private EditText mEditPhoneNumber;
    
    private Button mbtnCommit;
    
    private String mCountryArea;
    /**
     * This is shared across instances. It holds the draft number between onStop and the next
     * onCreate, and it holds the submitted number once commit passes.
     */
    public static String mstrPhoneNumber = null;
    /**
     * This is set in onCreate and reset only on a successful commit. Other code can read it to
     * tell whether phone authentication is still pending.
     */
    public static boolean mbIsNeedShow = false;

    private ArrayList mCountryList;
    /**
     * A value of -1 means no country has been chosen yet. Because the field is static, the last
     * selection is restored the next time this screen is created.
     */
    static int miCountryAreaIndex = -1;
    private Toast mToast;
    
    private CountrySpinnerAdapter adapter;

	/**
	 * 手机注册客户端保存 国家区号key+手机号
	 * @param context
	 */
    public static void SaveCountryCode(Context context, String countryKey, String number){
    	// The account is built from the static mstrPhoneNumber, and the country key is stored
    	// separately as the country code.
    	com.quararex.tt.util.AppSettings.getInstance().saveAccount(context, com.quararex.tt.dataprovider.AccountStore.createAccount(context, countryKey, mstrPhoneNumber));
    	com.quararex.tt.util.AppSettings.getInstance().setCountryCode(countryKey);
    }
	
	/**
	 * Accepts only 5 to 20 ASCII digits in total. "12345" passes, "1234" fails, and
	 * "+8613800000000" fails because of the plus sign.
	 */
	public static boolean isMobileNum(String pNumber){
 	   Pattern p = Pattern.compile("\\d{5,20}");
 	   return p.matcher(pNumber).matches();
     }
	
	@Override
    public void onBackPressed() {
        // After the default back handling, the chooser screen is reopened, so back leads to the
        // authentication choice rather than to whatever lay below.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setClass(AuthenticationPhoneActivity.this, AuthenticationChooseActivity.class);
        startActivity(intent);
        finish();

    }
	
	Spinner spinner;
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.phone_next_check:
		{
			 // 输入手机号码
            mstrPhoneNumber = mEditPhoneNumber.getText().toString();
            
            // 如果输入的手机号码是空的，不处理
            if (mstrPhoneNumber.equals("") || !isMobileNum(mstrPhoneNumber)) {
            	// Either the empty-string case or the digit-pattern case picks the message. The
            	// toast is reused, so repeated taps replace its text instead of stacking toasts.
            	String strAlert = null;
				if (mstrPhoneNumber.equals("")) {
					strAlert = getResources().getString(R.string.number_cannot_be_null);
				} else if (!isMobileNum(mstrPhoneNumber)) {
					strAlert = getResources().getString(R.string.wrong_phone_number);
				}
				
				if (strAlert != null) {
					if (mToast == null) {
						mToast = Toast.makeText(
								AuthenticationPhoneActivity.this,
								strAlert, Toast.LENGTH_SHORT);
					} else {
						mToast.setText(strAlert);
					}
					
					if (mToast != null) {
						mToast.show();
					}
				} else {
					if (mToast != null) {
						mToast.cancel();
						mToast = null;
					}
				}
				
				// This break leaves the switch without saving or registering, so the user stays on
				// this screen to fix the input.
				break;
			}

            // Saved only once the number passes the checks above, so a rejected input leaves the
            // stored account as it was.
            SaveCountryCode(AuthenticationPhoneActivity.this, adapter.getSelectedCode(), mstrPhoneNumber);

            // Registration runs only when the main activity instance is set. Either way the number
            // has already been saved, and the screen still closes.
            if (MainActivity.mpCurrent != null) {
            	OARegister.setOADownMode(1);
            	MainActivity.mpCurrent.registerUser();
            }

            mbIsNeedShow = false;
            finish();
			break;
		}
		case R.id.btn_title_back:
		{
			Intent intent = new Intent();
			intent.setClass(AuthenticationPhoneActivity.this, AuthenticationChooseActivity.class);
			startActivity(intent);
			finish();
			break;
		}

		default:
			break;
		}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is raised on every creation. The commit path lowers it again.
        mbIsNeedShow = true;
        setContentView(R.layout.layout_authentication);
        
        mbtnCommit = (Button)findViewById(R.id.phone_next_check);
        mbtnCommit.setOnClickListener(AuthenticationPhoneActivity.this);
        mEditPhoneNumber = (EditText)findViewById(R.id.edit_phone_number);
        
        findViewById(R.id.btn_title_back).setOnClickListener(AuthenticationPhoneActivity.this);

        spinner = (Spinner)findViewById(R.id.select_country);
        // The adapter is built from the loaded country list. The same list is later searched in
        // onResume by index, so the spinner positions and the list indexes match.
        mCountryList = CountrySpinnerAdapter.loadCountries(this);
        
        adapter = new CountrySpinnerAdapter(this, this, android.R.layout.simple_spinner_item, mCountryList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stored in the static index, so the choice outlives this activity.
				miCountryAreaIndex = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner.setVisibility(View.VISIBLE);

        // Restores the draft that onStop saved. It is cleared afterwards so a later fresh open
        // starts empty, unless onStop runs again.
        if (mstrPhoneNumber != null) {
			mEditPhoneNumber.setText(mstrPhoneNumber);
			mstrPhoneNumber = null;
		}

        // This applies the remembered position. onResume runs after it and overrides the choice
        // whenever a country code matches the area number.
        if (-1 != miCountryAreaIndex) {
			spinner.setSelection(miCountryAreaIndex);
		}		
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// 设置对应的国家区号，显示对应国家区号
    	mCountryArea = String.valueOf(OARegister.getAreaNum(this));
    	for (int i = 0, len = mCountryList.size(); i < len; i++) {
    		// Entries without a code are skipped, so the equals call is never made on null.
    		if (((Country)mCountryList.get(i)).getCode() == null) {
				continue;
			}
    		
			if (((Country)mCountryList.get(i)).getCode().equals(mCountryArea)) {
				spinner.setSelection(i);
				miCountryAreaIndex = i;
				break;
			}
		}
    }
    
    @Override
    protected void onStop() {
    	// The typed text is saved before the activity stops, so onCreate can restore it on the
    	// next visit.
    	mstrPhoneNumber = mEditPhoneNumber.getText().toString();
    	
		super.onStop();
    }
}
