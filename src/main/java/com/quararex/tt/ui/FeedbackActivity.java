/*
 * Lets the user write feedback of up to 200 characters, plus up to 40 characters of contact
 * details, and sends it with FeedbackSendTask behind a progress dialog. The outcome arrives
 * through the DataCenter observer: code 98 posts the success runnable and 97 the failure runnable.
 * startProgressDialog raises m_bSending and stopProgressDialog clears it, and OnDataChange ignores
 * every code while the flag is down.
 */
package com.quararex.tt.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackActivity extends BaseTTActivity implements View.OnClickListener, DataChangeListener {
	EditText mEditTextContext;
	EditText mEditTextContact;
	TextView mTextViewCharStat;
	
	private String TAG = "FeedbackActivity";
	
	private Handler mHandler = new Handler();
	private FeedbackSendTask mtask;
	private long mCurrentTime = 0;
	private ProgressDialog mProgressDialog;
	boolean m_bSending = false;
	Runnable showFailedToast = new FeedbackSendFailedRunnable(this);
	Runnable showSuccessedToast = new FeedbackSendSuccessRunnable(this);

	
	private void SendFeedback() {
		startProgressDialog();
		
		mtask = new FeedbackSendTask(this);
		mtask.execute(new Void[] { null, null, null });
	}
	
	public static boolean isValidEmail(String email)
	{
		Pattern p = Pattern.compile("[\\w\\.\\-]+@[\\w\\-]+[\\.]+[\\w]+");
		Matcher m = p.matcher(email);
	    if (m.find())
	    {
	        return true;
	    }
	    return false;
	}

	@Override
	public void OnDataChange(int what, int arg, Object data) {
		
		AppLogger.debug(TAG, "paramInt1:" + what);
		if (!m_bSending)
			return;
		
		switch (what) {
		case 98:
			// mHandler was created with the activity, so the posted runnables run on that thread's
			// looper rather than inside the notifier's call.
			mHandler.post(showSuccessedToast);
			break;
		case 97:
			mHandler.post(showFailedToast);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			AppLogger.logAtLevel(TAG, "feedback cancel",
					2);
			finish();
			break;

		case R.id.Button_Feedback_OK:
			// Only an empty message is blocked; a message of just spaces is still sent.
			if (mEditTextContext.getText().length() == 0) {
				Toast.makeText(this, R.string.setting_no_info_prompt, Toast.LENGTH_SHORT)
						.show();
			} else {
				AppLogger.logAtLevel(TAG, "start feedback ok",
						2);

				SendFeedback();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_feedback);
		mEditTextContact = (EditText) findViewById(R.id.EditText_Contact_Info);
		mEditTextContext = (EditText) findViewById(R.id.EditText_Context_Info);
		mTextViewCharStat = (TextView)findViewById(R.id.textview_charStat);
		setListener();

		DataCenter.registerObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataCenter.unregisterObserver(this);
		
		// Clears m_bSending and dismisses any progress dialog that is still showing.
		stopProgressDialog();
		
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	public void setListener() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.Button_Feedback_OK).setOnClickListener(this);
		SystemUtils.limitInputLength(40, mEditTextContact);
		SystemUtils.limitInputLength(200, mEditTextContext);
		// The counter label starts at zero out of the 200 limit, and CharCountWatcher is attached
		// to the feedback field afterwards.
		mTextViewCharStat.setText("(0/200)");
		mEditTextContext.addTextChangedListener(new CharCountWatcher(this));
	}
	
	public void startProgressDialog(){
		m_bSending = true;
		mProgressDialog = new ProgressDialog(this);
		
		mProgressDialog.setOnKeyListener(new FeedbackKeyListener(this));
		mProgressDialog.setMessage(getResources().getString(R.string.setting_send_feedback_sending));
		mProgressDialog.show();

	}
	
	public void stopProgressDialog(){
		m_bSending = false;
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
