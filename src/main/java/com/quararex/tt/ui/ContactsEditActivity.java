/*
 * Edits or creates a phone contact: its name, photo, phones, emails, groups and note. onCreate
 * reads the launching intent into a mode and a raw contact id. It then fills the photo and the tag
 * views from the stored contact, from values carried by the intent, or from both. Saving starts
 * ContactsEditSaveTask in the background and closes the screen at once; the static m_bIsSaving
 * flag stops onDestroy from recycling the newly cropped photo while that task may still need it.
 * Photo changes go through ImageUploader and come back in onActivityResult. initAccount fills the
 * account slots in mAccount, and getAccount reads them.
 */
package com.quararex.tt.ui;

import android.accounts.Account;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactEditTagView;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.ImageUploader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.IntentContactInfo;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.StringUtils;

import java.util.ArrayList;

public class ContactsEditActivity extends BaseTTActivityGroup implements
		View.OnClickListener, DataChangeListener {
	private static final String TAG = "ContactsEditActivity";

	private ImageView mImageview_Icon;
	
	EditText mContactEditName;
	ContactEditTagView mMail;
	ContactEditTagView mMobilePhone;
	ContactEditTagView mNote;
	ContactEditTagView mGroup;

	private String mCropUri;
	
	private TextView mTitle;

	/**
	 * Filled from string resources in onCreate; because they are static, they hold whatever the
	 * most recently created instance loaded.
	 */
	public static String[] arrayOfAccountType;
	public static String[] arrayOfMailType;
	public static String[] arrayOfPhoneType;

	/**
	 * Account names that initAccount treats as on-device storage (phoneName, slot 0) or SIM
	 * storage (simName, slot 1), matched whole and ignoring case.
	 */
	private static String[] phoneName = { "pcsc", ".phone",
			"vnd.sec.contact.phone", "local-contacts" };
	private static String[] simName = { "sim", ".sim", "vnd.sec.contact.sim",
			"vnd.sec.contact.my_profile", "HTC", "c-contacts", "g-contacts" };
	Bitmap newBitmap;

	/**
	 * Replaced in initAction by what ContactUtil parses from the intent; if the intent carries an
	 * unrecognised action, it stays the default instance.
	 */
	IntentContactInfo mEditUserInfo = new IntentContactInfo();
	/**
	 * Raw contact id, where 0 means a new contact; it is static, so every instance of this
	 * activity shares it.
	 */
	public static int mContactId = 0;
	// 1 = edit, 2 = insert, 3 = insert or edit
	private int mMode = 0;
	ArrayList mPhoneList;
	/**
	 * Passed to every addInitItem call that loads stored rows, so all four tag views share this
	 * one list.
	 */
	ArrayList mDelContactDateList = new ArrayList();

	public static boolean m_bIsSaving = false;

	/**
	 * Slot 0 holds the local device account and slot 1 the SIM account, as found by initAccount; a
	 * slot stays null if no settings row matches it.
	 */
	public Account[] mAccount = new Account[2];

	private Handler handler = new Handler();

	private RelativeLayout mLayoutAddMore;
	
	/**
	 * Finds the position of accountType in the account_type resource array, ignoring case, and
	 * returns the mAccount slot at that position. The first two entries of that array must
	 * therefore line up with slots 0 and 1. An unknown type falls back to slot 0, which may be
	 * null.
	 */
	final Account getAccount(String accountType) {
		String[] accountTypes = getResources().getStringArray(
				R.array.account_type);
		for (int i = 0; i < accountTypes.length; i++) {
			if (accountTypes[i].compareToIgnoreCase(accountType) == 0) {
				return mAccount[i];
			}
		}
		return mAccount[0];
	}

	/**
	 * Maps a menu position to a tag code: 0 gives 1, 1 gives 2, 2 gives 4, and any other position
	 * gives 0.
	 */
	final int getTagType(int itemId) {
		int i;
		switch (itemId) {
		case 0:
			i = 1;
			break;
		case 1:
			i = 2;
			break;
		case 2:
			i = 4;
			break;
		default:
			i = 0;
		}
		return i;

	}

	private void initView() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.button_save).setOnClickListener(this);
		
		mLayoutAddMore = (RelativeLayout) findViewById(R.id.layout_add_more_edit);
		mLayoutAddMore.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.textview_top_title);
		
		mContactEditName = (EditText) findViewById(R.id.contact_edit_name);
		
		// Removed again in onDestroy; OnDataChange only logs what it receives.
		DataCenter.registerObserver(this);
		
		mImageview_Icon = (ImageView)findViewById(R.id.imageview_icon);
		mImageview_Icon.setOnClickListener(this);
	}

	/**
	 * Whole-string comparison that ignores case, so "PHONE" does not match ".phone", because the
	 * dot is part of the entry.
	 */
	private boolean isLocalAccount(String Account) {
		boolean bool = false;
		for (int i = 0; i < phoneName.length; i++) {
			if (Account.compareToIgnoreCase(phoneName[i]) == 0) {
				bool = true;
				break;
			}
		}
		return bool;
	}

	private boolean isSIMAccount(String Account) {
		boolean bool = false;
		for (int i = 0; i < simName.length; i++) {
			if (Account.compareToIgnoreCase(simName[i]) == 0) {
				bool = true;
				break;
			}
		}
		return bool;
	}

	/**
	 * Only an exactly empty name is rejected; a name made only of spaces gets through. The flag is
	 * raised before the task starts and finish() follows straight away, so onDestroy sees the flag
	 * and leaves newBitmap for the task.
	 */
	private void saveContact() {
		if (mContactEditName.getText().toString().equals("")) {
			Toast.makeText(this, R.string.edit_contact_need_name,
					Toast.LENGTH_SHORT).show();
		} else {
			m_bIsSaving = true;
			new ContactsEditSaveTask(this).execute(new Void[] { null, null,
					null });
			finish();
		}
	}

	/**
	 * Runs after initAction in onCreate, because InsertOREditContact reads the mContactId and
	 * mEditUserInfo that initAction sets.
	 */
	private void setEditView(){
		mMobilePhone = (ContactEditTagView) findViewById(R.id.contact_phone);
		mMail = (ContactEditTagView) findViewById(R.id.contact_email);
		mNote = (ContactEditTagView) findViewById(R.id.contact_note);
		mGroup = (ContactEditTagView) findViewById(R.id.contact_group);
		
		mMobilePhone.setmContext(ContactsEditActivity.this);
		this.InsertOREditContact(mMode);
	}

	private void showPhotoDialog(){
		mImageUploader.createPickPhotoDialog().show();
	}
	
	private void showQuitConfirmDiaolg(){
		new TTAlertDialog.Builder(this)
		.setTitle(R.string.dialog_longclick_title)
		.setMessage(R.string.edit_contact_quit_confirm)
		.setPositiveButton(R.string.alert_dialog_ok, new ContactsEditFinishListener(this))
		.setNegativeButton(R.string.alert_dialog_cancel, new ContactsEditDismissListener(this))
		.create().show();
	}
	
	// item kinds: 1 = phone, 2 = email, 3 = group, 4 = note
	void InsertOREditContact(int type) {
		// Values from the intent win over stored ones: an intent name replaces the stored display
		// name, and an intent email is added in place of the stored emails. Groups and notes
		// always load from mContactId.
		String displayName = "";
		// For an existing contact, the stored phones are loaded first and the display name is
		// fetched; a missing name is treated as empty.
		if (mContactId > 0) {
			mMobilePhone.addInitItem(mContactId, 1, mDelContactDateList);
			displayName = DataCenter.getDisplayNameByContactId(mContactId);
			if(displayName == null){
				displayName = "";
			}
		}

		if (StringUtils.isNonEmpty(mEditUserInfo.getName())) {
			mContactEditName.setText(mEditUserInfo.getName());
		} else {
			mContactEditName.setText(displayName);
		}

		if (StringUtils.isNonEmpty(mEditUserInfo.getPhoneNumber())){
			mMobilePhone.addInitItem(1, mEditUserInfo.getPhoneNumber(), mContactId > 0);
		} else if (mContactId != 0){
			mMobilePhone.addInitItem(mContactId, 1, mDelContactDateList);
		} else {
			// New contact with no number in the intent: each non-empty NamedEntry label in
			// mPhoneList becomes a phone row. With no list, addInitItem is called with id 0.
			if(mPhoneList != null && mPhoneList.size() != 0){
				for(int i = 0; i < mPhoneList.size(); i++){
					String phone = ((NamedEntry)mPhoneList.get(i)).label;
					if (StringUtils.isNonEmpty(phone)){
						mMobilePhone.addInitItem(1, phone, false);
					} 
				}
			} else {
				mMobilePhone.addInitItem(mContactId, 1, mDelContactDateList);
			}
		}

		if (StringUtils.isNonEmpty(mEditUserInfo.getEmail())){
			mMail.addInitItem(2, mEditUserInfo.getEmail(), false);
		} else {
			mMail.addInitItem(mContactId, 2, mDelContactDateList);
		}
		
		mGroup.addInitItem(mContactId, 3, mDelContactDateList);
		mNote.addInitItem(mContactId, 4, mDelContactDateList);
	}

	@Override
	public void OnDataChange(int what, int arg, Object data) {
		AppLogger.debug(TAG, "ContactsDetails notify " + what);
	}

	/**
	 * Scans the ContactsContract.Settings rows that have both a name and a type. A name found in
	 * phoneName fills slot 0 and one found in simName fills slot 1; a later matching row
	 * overwrites an earlier one.
	 */
	public void initAccount() {
		String[] projection = new String[2];
		projection[0] = "account_name";
		projection[1] = "account_type";
		Cursor c = getContentResolver().query(ContactsContract.Settings.CONTENT_URI,
				projection, null, null, null);
		while (c.moveToNext()) {
			String accountName = c.getString(0);
			String accountType = c.getString(1);
			if ((!TextUtils.isEmpty(accountName)) && (!TextUtils.isEmpty(accountType))) {
				if (isLocalAccount(accountName))
					mAccount[0] = new Account(accountName, accountType);
				if (isSIMAccount(accountName)) {
					mAccount[1] = new Account(accountName, accountType);
				}
			}
		}
		c.close();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Mode 2 shows the new-contact title; modes 0, 1 and 3 all show the modify title.
		if (mMode == 2) {
			mTitle.setText(R.string.edit_contact_new);
		} else {
			mTitle.setText(R.string.edit_contact_modify);
		}
	}
	/**
	 * Reads the extras first, then lets the action override them. INSERT forces mode 2 with id 0,
	 * EDIT forces mode 1 with an id taken from the data URI, and INSERT_OR_EDIT forces mode 3.
	 * With no action the extras stand. Any other action keeps the extras and leaves mEditUserInfo
	 * as the default instance.
	 */
	void initAction() {
		if (getIntent() == null) {
			return;
		}
		String action = getIntent().getAction();
		mContactId = getIntent().getIntExtra("contact_id", 0);
		mMode = getIntent().getIntExtra("mode", 0);
		if (action == null) {
			this.mEditUserInfo = ContactUtil.parseIntentContact(this);
		} else if (action.equals(Intent.ACTION_INSERT)) {
			mMode = 2;
			mEditUserInfo = ContactUtil.parseIntentContact(this);
			mContactId = 0;
		} else if (action.equals(Intent.ACTION_EDIT)) {
			Uri contactUri = getIntent().getData();
			// A raw_contacts URI carries the raw id as its last path segment, so a path ending in
			// raw_contacts/42 gives 42. Any other contact URI is resolved through ContactUtil.
			if (contactUri.toString().contains("raw_contacts")) {
				mContactId = (int) ContentUris.parseId(contactUri);
			}
			else {
				mContactId = ContactUtil.getRawContactId(this, contactUri);
			}
			mMode = 1;
			mEditUserInfo = ContactUtil.parseIntentContact(this);
		} else if (action.equals("android.intent.action.INSERT_OR_EDIT")) {
			mMode = 3;
			mEditUserInfo = ContactUtil.parseIntentContact(this);
			mContactId = getIntent().getIntExtra("contact_id", 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 3021 result without RESULT_OK or data returns early, so super.onActivityResult is not
		// called for it. A 3023 result crops whatever the result code is.
		switch (requestCode) {
		case 3021:
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				mImageUploader.doCropPhoto(uri);
				break;
			}
			return;
		case 3023:
			mImageUploader.doCropPhoto();
			break;

		case 3024:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					// The crop result arrives as a file path in the cropFileUri extra. The decoded
					// bitmap is kept in newBitmap for the save and shown in the icon; a path that
					// fails to decode leaves the current image in place.
					mCropUri = (String) bundle.get("cropFileUri");

					if (mCropUri != null) {
						newBitmap = BitmapFactory
								.decodeFile(mCropUri);
						if (newBitmap != null) {
							mImageview_Icon.setImageBitmap(newBitmap);
						}
					}

				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		showQuitConfirmDiaolg();
	}

	@Override
	public void onClick(View view) {
		// btn_title_back is registered in initView but has no case below, so any handling of it
		// rests with super.onClick.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.imageview_icon:
			showPhotoDialog();
			break;
		case R.id.button_save:
			saveContact();
			break;
			
		case R.id.layout_add_more_edit:
			showEditMoreDialog();
			break;
		}

	}

	protected ImageUploader mImageUploader;

	private Bitmap mImageBitmap;
	private Bitmap mDefaultBitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.debug(TAG, "onCreate() " + this);
		setContentView(R.layout.layout_contacts_edit);
		arrayOfPhoneType = getResources().getStringArray(R.array.phone_type);
		arrayOfMailType = getResources().getStringArray(R.array.email_type);
		arrayOfAccountType = getResources().getStringArray(R.array.account_type);
		// The order matters: initView finds the views, setSystemImage needs the mContactId set by
		// initAction, and setEditView needs both. mImageUploader is built before any click or
		// activity result can reach it.
		initView();
		initAction();
		setSystemImage();
		setEditView();
		mImageUploader = new ImageUploader(this);
	}

	@Override
	protected void onDestroy() {
		AppLogger.debug(TAG, " ContactsDetails onDestroy    "
				+ this);
		if (mImageBitmap != null && ! mImageBitmap .isRecycled()) {
			mImageBitmap .recycle();
		}
		
		if (mDefaultBitmap != null && ! mDefaultBitmap .isRecycled()) {
			mDefaultBitmap .recycle();
		}
		
		// the new photo is still needed while a save is running
		if(newBitmap != null && !m_bIsSaving){
			newBitmap .recycle();
		}
		// Pairs with the registerObserver call in initView.
		DataCenter.unregisterObserver(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("Time1", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLogger.debug(TAG, "onResume");
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		AppLogger.debug(TAG, " ContactsDetails onStop    " +
				this);
	}

	/**
	 * Builds the rounded default image once and reuses it afterwards; onDestroy recycles it.
	 */
	protected void setDefaultImage() {
		if(mDefaultBitmap == null){
			mDefaultBitmap = ContactPhotoLoader.toRoundCorner(ContactsEditActivity.this,
					R.drawable.default_image_card, 0.04f);
		}
		mImageview_Icon.setImageBitmap(mDefaultBitmap);
	}

	protected void setSystemImage() {
		// Rounds the stored photo with the same 0.04 factor as the default image. isAvaterUpdate
		// records whether a stored photo was found.
		mImageBitmap = ContactUtil.getContactPhoto(this,
				DataCenter.getContactByContactId(mContactId).getPhotoId());
		if (mImageBitmap != null) {
			mImageBitmap = ContactPhotoLoader.toRoundCorner(mImageBitmap, 0.04f);
			mImageview_Icon.setImageBitmap(mImageBitmap);
			isAvaterUpdate = true;
		} else {
			setDefaultImage();
			isAvaterUpdate = false;
		}
	}
	
	boolean isAvaterUpdate = false;


	/**
	 * The chosen item is handled by ContactsEditAddItemListener, which is given this activity.
	 */
	public void showEditMoreDialog(){
		new TTAlertDialog.Builder(this)
		.setIcon(R.drawable.ic_dialog)
		.setTitle(R.string.dialog_longclick_title)
		.setItems(R.array.dialog_more_item,
				new ContactsEditAddItemListener(this)).create().show();
	}
	
}
