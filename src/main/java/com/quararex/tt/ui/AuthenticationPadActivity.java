/*
 * Collects a country code and a phone number, checks the number, and saves it as the account
 * before asking the user to confirm. The code starts as "86" in onCreate. It is replaced when
 * SelectCountryCodeActivity returns RESUlT_CODE_COUNTRY to onActivityResult. The next button runs
 * the checks in order: country set, number non-empty, no leading zero, and 11 digits when the code
 * is "86". The first failing check marks its field and shows a message. When all checks pass,
 * SaveCountryCode stores the account and the confirm dialog shows the code and number.
 */
package com.quararex.tt.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.AccountStore;
import com.quararex.tt.util.AppSettings;

public class AuthenticationPadActivity extends BaseTTActivity implements OnClickListener {
	
	private static String TAG = "AuthenticationPadActivity";
	private EditText mEditPhoneNumber;
	private TextView mEditCountry;
	private TextView mTextViewNumber;
	private TextView mTextViewError;

	/**
	 * Static, so the value outlives any one instance and is reset to DEFAULT_CODE by every
	 * onCreate; the confirm dialog formats its message from it.
	 */
	static String mAuthCode;
	private static String mAuthName;
	
	/**
	 * Set by the next-button handler before DIALOG_SEND_CONFIRM is shown, because onCreateDialog
	 * and onPrepareDialog format it into the message.
	 */
	String mAuthNumber;
	/**
	 * Dialog ids for showDialog; onCreateDialog builds dialogs for DIALOG_SEND_CONFIRM,
	 * DIALOG_NO_COUNTRY and DIALOG_NO_NUMBER.
	 */
	private static final int DIALOG_SELECT_COUNTRY = 50;
	private static final int DIALOG_NO_COUNTRY = 51;
	private static final int DIALOG_NO_NUMBER = 52;
	private static final int DIALOG_SEND_CONFIRM = 53;
	
	/**
	 * SelectCountryCodeActivity sets RESUlT_CODE_COUNTRY with "code" and "name" extras, and a
	 * RESUlT_CODE_CLOSE result finishes this activity.
	 */
	public static int REQUEST_CODE = 15;
	public static int RESUlT_CODE_CLOSE = 20;
	public static int REQUEST_CODE_COUNTRY = 25;
	public static int RESUlT_CODE_COUNTRY = 30;
	
	private static String DEFAULT_CODE = "86";
	private static String DEFAULT_COUNTRY = "中国";
	
	/**
	 * Opens the pad only while AppSettings reports the user as not authenticated; reLaunch below
	 * opens it regardless.
	 */
	public static void launch(Context context){
		if(!AppSettings.getInstance().isAuthenticated())
		{
			context.startActivity(new Intent(context,AuthenticationPadActivity.class));
		}
	}
	public static void reLaunch(Context context){
		context.startActivity(new Intent(context,AuthenticationPadActivity.class));
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the result code alone, so the request code is not checked; a country
		// result with null data is ignored and the previous code stays.
		if (resultCode == RESUlT_CODE_CLOSE){
			finish();
		}else if (resultCode == RESUlT_CODE_COUNTRY && data != null){
			
			mAuthCode = data.getStringExtra("code");
			mAuthName = data.getStringExtra("name");
			mEditCountry.setText("+" + mAuthCode);
			// Black marks a code the user picked, against the light black set for the default in
			// onCreate.
			mEditCountry.setTextColor(getResources().getColor(R.color.black));
			
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the PhoneRegKeyListener installed in onCreate.
		mEditPhoneNumber.setKeyListener(null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pad_next_check:
			// The country check fails when the field text, the code or the country name is empty,
			// and it runs before the number is read.
			if (TextUtils.isEmpty(mEditCountry.getText()) || TextUtils.isEmpty(mAuthCode) || TextUtils.isEmpty(mAuthName)){
				mEditCountry.setBackgroundResource(R.drawable.text_selected_error);
				mTextViewNumber.setVisibility(View.INVISIBLE);
				mTextViewError.setText(R.string.newoa_prompt_nocountry);
				mTextViewError.setVisibility(View.VISIBLE);
				return;
			}
			
			mAuthNumber = mEditPhoneNumber.getText().toString();
			// A blank or whitespace-only number shows the no-number prompt and stops.
			if (mAuthNumber == null || mAuthNumber.trim().equals("")){
				mEditPhoneNumber.setBackgroundResource(R.drawable.text_selected_error);
				mTextViewNumber.setVisibility(View.INVISIBLE);
				mTextViewError.setText(R.string.newoa_prompt_nonumber);
				mTextViewError.setVisibility(View.VISIBLE);
				return;
			}
			else if(mAuthNumber.startsWith("0")){
				mEditPhoneNumber.setBackgroundResource(R.drawable.text_selected_error);
				SpannableStringBuilder builder = new SpannableStringBuilder();
				builder.append("+").append(mAuthCode).append(" ").append(mAuthNumber);
				int color = getResources().getColor(R.color.red);
				int start = mAuthCode.length() + 2;
				builder.setSpan(
						new ForegroundColorSpan(color), start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				
				mTextViewNumber.setText(builder);
				mTextViewNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				mTextViewNumber.setVisibility(View.VISIBLE);
				mTextViewError.setText(R.string.newoa_prompt_zeroplus);
				mTextViewError.setVisibility(View.VISIBLE);
				return;
			}
			else if (mAuthCode.equals("86")
					&& mAuthNumber.length() != 11){
				mEditPhoneNumber.setBackgroundResource(R.drawable.text_selected_error);
				SpannableStringBuilder builder = new SpannableStringBuilder();
				builder.append("+").append(mAuthCode).append(" ").append(mAuthNumber);
				int color = getResources().getColor(R.color.red);
				int start = mAuthCode.length() + 2;
				int end = mAuthNumber.length();
				builder.setSpan(
						new ForegroundColorSpan(color), start, start + end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				
				mTextViewNumber.setText(builder);
				mTextViewNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				mTextViewNumber.setVisibility(View.VISIBLE);
				mTextViewError.setVisibility(View.VISIBLE);
				if (mAuthNumber.length() < 11){
					mTextViewError.setText(R.string.newoa_prompt_short);
				}
				else {
					mTextViewError.setText(R.string.newoa_prompt_long);
				}
				return;
			}
			
			// Success path: shows the formatted number with a right-hand drawable and hides the
			// error text.
			mTextViewNumber.setText("+" + mAuthCode + " " + mAuthNumber);
			
			mEditPhoneNumber.setBackgroundResource(R.drawable.text_select);
			mTextViewNumber.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.authentication_notify_right, 0);
			mTextViewNumber.setVisibility(View.VISIBLE);
			mTextViewError.setVisibility(View.GONE);
			// Saved only once the number passes the checks above, so a rejected input leaves the
			// stored account as it was.
			SaveCountryCode(this, mAuthCode, mAuthNumber);
			// showDialog reuses the dialog after its first creation, so onPrepareDialog refreshes
			// the message with the current code and number.
			showDialog(DIALOG_SEND_CONFIRM);
			
			break;
		case R.id.btn_title_faq:
			startActivity(new Intent(AuthenticationPadActivity.this, AuthenticationFaqActivity.class));
			break;
		// Passes the current code and name so the picker can scroll to them; the choice comes back
		// through onActivityResult.
		case R.id.select_country:
			mTextViewNumber.setVisibility(View.INVISIBLE);
			mTextViewError.setVisibility(View.GONE);
			mEditCountry.setBackgroundResource(R.drawable.text_select);
			Intent intent = new Intent(AuthenticationPadActivity.this, SelectCountryCodeActivity.class);
			intent.putExtra("code", mAuthCode);
			intent.putExtra("name", mAuthName);
			startActivityForResult(intent, REQUEST_CODE_COUNTRY);
			break;
		// Tapping the number field clears any error state left by the last check.
		case R.id.edit_phone_number:
			mTextViewNumber.setVisibility(View.INVISIBLE);
			mTextViewError.setVisibility(View.GONE);
			mEditPhoneNumber.setBackgroundResource(R.drawable.text_select);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_authentication_pad);
		mTextViewNumber = (TextView)findViewById(R.id.textview_number);
		mTextViewError = (TextView)findViewById(R.id.textview_error);
		mTextViewNumber.setVisibility(View.INVISIBLE);
		mTextViewError.setVisibility(View.GONE);
		mEditPhoneNumber = (EditText)findViewById(R.id.edit_phone_number);
		mEditPhoneNumber.setKeyListener(new PhoneRegKeyListener());
        mEditPhoneNumber.setOnClickListener(this);
		findViewById(R.id.pad_next_check).setOnClickListener(this);
		findViewById(R.id.btn_title_faq).setOnClickListener(this);
		mEditCountry = (TextView)findViewById(R.id.select_country);
		mEditCountry.setOnClickListener(this);
		
		// Every creation resets the code and name to the defaults, and the light black colour
		// marks the code as not yet picked.
		mAuthCode = DEFAULT_CODE;
		mAuthName = DEFAULT_COUNTRY;
		mEditCountry.setText("+" + mAuthCode);
		mEditCountry.setTextColor(getResources().getColor(R.color.lightblack));
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SEND_CONFIRM:
			dialog = new TTAlertDialog.Builder(this)
					.setTitle(R.string.new_register_dialog_title)
					.setMessage(getString(R.string.new_register_dialog_code_confirm, mAuthCode, mAuthNumber))
					.setPositiveButton(R.string.new_register_dialog_ok, new CodeConfirmListener(this))
					.setNegativeButton(R.string.new_register_dialog_cancel, new CodeCancelListener(this))
					.create();
			break;
		case DIALOG_NO_COUNTRY:
			dialog = new TTAlertDialog.Builder(this)
					.setTitle(R.string.new_register_dialog_title)
					.setMessage(R.string.new_register_dialog_nocountry)
					.setPositiveButton(R.string.new_register_dialog_ok, new NoCountryDialogListener(this))
					.create();
			break;
		case DIALOG_NO_NUMBER:
			dialog = new TTAlertDialog.Builder(this)
					.setTitle(R.string.new_register_dialog_title)
					.setMessage(R.string.new_register_dialog_nonumber)
					.setPositiveButton(R.string.new_register_dialog_ok, new NoNumberDialogListener(this))
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_SEND_CONFIRM:
			// The cast holds because onCreateDialog builds a TTAlertDialog for this id.
			TTAlertDialog ttdDialog = (TTAlertDialog)dialog;
			ttdDialog.setMessage(getString(R.string.new_register_dialog_code_confirm, mAuthCode, mAuthNumber));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Inflates the notify layout into a full-width dialog, shows it, and then gives the OK and
	 * cancel listeners the dialog so they can act on it.
	 */
	public void showAuthenticationWarnningDialog(Context context) {
		Dialog notifyDialog =new Dialog(context, R.style.msg_dialog);
		LinearLayout.LayoutParams dialogLayoutParams = new LinearLayout.LayoutParams(  
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
		View dialogContent = LayoutInflater.from(context).inflate(R.layout.authentication_notify_dialog, null);
		notifyDialog.setContentView(dialogContent, dialogLayoutParams);
		notifyDialog.show();
		dialogContent.findViewById(R.id.btn_authentication_ok)
			.setOnClickListener(new WarningOkListener(this, notifyDialog));
		dialogContent.findViewById(R.id.btn_authentication_cancel)
			.setOnClickListener(new WarningCancelListener(this, notifyDialog));
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Consumes the back key so the pad cannot be left with it; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Creates an account from the code and phone through AccountStore, saves it, and records the
	 * code as the country code in AppSettings.
	 */
	public static void SaveCountryCode(Context context, String code, String phone){
		AppSettings.getInstance().saveAccount(context, AccountStore.createAccount(context, code, phone));
		AppSettings.getInstance().setCountryCode(code);
	}
	
}
