/*
 * Shows whether the user is registered, together with the stored account number. The register
 * button is hidden once registration is done. Otherwise it is wired to start registration.
 */
package com.quararex.tt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;

public class MyCardActivity extends BaseTTActivity implements View.OnClickListener {
	private TextView contact_Status ;
	private TextView contact_Number ;
	private Button mImagebutton_Register;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_mycard);
		
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		   
		mImagebutton_Register = (Button)findViewById(R.id.btn_register);	

		contact_Status = (TextView) findViewById(R.id.textview_contact_status);
		
		// The click listener is attached only in the unregistered case. A registered user gets a
		// hidden button with no handler.
		if (com.quararex.tt.util.AppSettings.getInstance().isRegistered()) {
			mImagebutton_Register.setVisibility(View.GONE);
			contact_Status.setText(R.string.contactscard_table_register);
		} else {
			mImagebutton_Register.setOnClickListener(MyCardActivity.this);
			contact_Status.setText(R.string.contactscard_table_unregister);
		}	
		contact_Number = (TextView) findViewById(R.id.textview_contact_number);
		// The account shown is whatever AppSettings holds for this context, which is the value the
		// phone authentication screen saves.
		contact_Number.setText(com.quararex.tt.util.AppSettings.getInstance().getAccount(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v){
		// The base class handles shared clicks first. Only the register button is handled here.
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_register:
			// Shows the toast, opens registration, then closes this screen.
			Toast.makeText(this, R.string.btn_register, Toast.LENGTH_SHORT).show();
			com.quararex.tt.util.ActivityUtils.openRegister(this);		
			finish();
			break;
		default:
			break;
		}
	}

}
