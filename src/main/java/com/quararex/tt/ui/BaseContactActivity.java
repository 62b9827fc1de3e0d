/*
 * Base activity for contact-list screens that draws the user's own header row (name, picture,
 * signature, status and a contact button), hosts a search bar, and builds and handles the contact
 * context menu. OnDataChange does not touch views; when an event concerns the user's own number,
 * it posts a refresh runnable to mSelfhandler. updateSelf picks the unregistered, logged-out or
 * online look and then puts back the waiting look if one was active. addSubMenu fills the menu for
 * moMenuSelectItem, and onContextItemSelected acts on that same item. The header and search view
 * fields are not assigned in this class, so they must be set before the update methods run.
 */
package com.quararex.tt.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.BaseDataAdapter;
import com.quararex.tt.adapter.FilterListAdapter;
import com.quararex.tt.adapter.ItemListAdapter;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.ContactProfile;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.dataprovider.FriendDetailsProvider;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.dataprovider.NameParts;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.service.UserDetailsCenter;
import com.quararex.tt.service.UserDetailsCenter$DownloadInfo;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.CallDialogs;
import com.quararex.tt.util.ListStyles;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.voip.VoipApi;

import java.util.ArrayList;
import java.util.Vector;

public class BaseContactActivity extends BaseTTActivity implements View.OnClickListener,
		DataChangeListener, TextChange {
	private static final String TAG = "BaseContactActivity";
	public boolean mIsSearchMode = false;

	
	protected ContactPhotoLoader mContactPhotoLoader;
	protected LinearLayout mHeaderView;
	protected ListView mListView;

	/**
	 * Cleared and set to null under a lock on the activity in onDestroy, so any other code using
	 * this list should hold the same lock.
	 */
	public Vector mTempItemList;

	protected Handler handler;
	protected Handler filterHandler;

	/**
	 * Holds the contact id picked for deletion in the context menu until the confirmation dialog
	 * with id 1 is answered.
	 */
	protected int deleteContact;
	protected int deletePos;
	protected ProgressBar mProgressBar_Waiting; 

	/**
	 * Width of mButton_Contact taken before it switches to the waiting look, so the button keeps
	 * its size after its text is cleared.
	 */
	protected int mBtnWidth;

	protected Button mButton_Contact;
	
	protected boolean mIsWaiting = false;
	
	protected Vector mContactArrays;

	/**
	 * Cleared and dropped in onDestroy.
	 */
	protected ArrayList mlchangedFriendList;
	protected boolean mIsMainTTRun = false;
	
	/**
	 * The nulls and zeros set here are the Java defaults; the only real allocations are the two
	 * handlers and the changed-friend list.
	 */
	public BaseContactActivity() {
		mTempItemList = null;
		mListView = null;
		handler = new ContactRefreshHandler(this);
		filterHandler = new FilterUpdateHandler(this);
		deleteContact = 0;
		deletePos = 0;
		
		mContactArrays = null;
		mlchangedFriendList = new ArrayList();
		mIsMainTTRun = false;
	}

	private Bitmap mSelfBitmap;
	/**
	 * Applies the pixel sizes from ListStyles to the header row and its three text views, then
	 * notifies the adapter, if there is one, so the rows are laid out again at the new sizes.
	 */
	protected void updateDimen(BaseAdapter adapter) {
		mHeaderView.setMinimumHeight((int) ListStyles.getListItemHeight());
		mTextView_Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles
				.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
		mTextview_Sign.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles
				.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));
		mTextview_Self_Status.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles
				.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.debug(TAG, " BaseContactActivity onreate    " + this);
		// Must come before initFilterAdapter, because the filter adapter is built with this shared
		// photo loader.
		this.mContactPhotoLoader = MainActivity.mContactPhotoLoader;
		
		initFilterAdapter();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLogger.debug(TAG, " BaseContactActivity onPause    " + this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppLogger.debug(TAG, " BaseContactActivity onResume    " + this);
	}
	
	public Runnable updateSearchUIRunnable = new BaseContactSearchUpdater(this);
	public Runnable updateContactUIRunnable = new UpdateContactUiRunnable(this);
    public Runnable startWaitingRunnable = new ContactWaitRunnable(this);
    public Runnable stopWaitingRunnable = new ResetWaitingRunnable(this);

	/**
	 * Sends an empty message with what 0, so the filter refresh is done by filterHandler and not
	 * by the caller.
	 */
	public void updateSearchUI() {
		filterHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Empty hook for subclasses; the base class draws no list.
	 */
	public void updateContactUI(){
		
	}
	
	public void updateFrequentContactUI(){
		
	}
	
	/**
	 * The width is read only on the first call, while the button still shows its label. For
	 * example, a 120 px button stays 120 px wide with empty text. If the button has not been laid
	 * out yet (width 0), wrap-content is used.
	 */
	protected void updateWaitingView() {
	    if (!mIsWaiting) {
	        mBtnWidth = mButton_Contact.getWidth();
	    }
	    mProgressBar_Waiting.setVisibility(View.VISIBLE);
	    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    if (mBtnWidth > 0) {
	        lp = new FrameLayout.LayoutParams(mBtnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	    }
	    mButton_Contact.setLayoutParams(lp);
	    mButton_Contact.setVisibility(View.VISIBLE);
	    mButton_Contact.setBackgroundDrawable(ListStyles.getAttributeDrawable(R.attr.contact_waiting_bg));
	    mButton_Contact.setText("");
	    mButton_Contact.setClickable(false);
	    mIsWaiting = true;
	}

	protected ImageView mImageview_Icon;
	protected ImageView mImageview_Status;
	protected LinearLayout mDeviceOccupy;
	protected TextView mTextView_Name;
	protected TextView mTextview_Sign;
	
	protected TextView mTextview_Self_Status;
	
	Handler mSelfhandler = new RefreshHandler(this);

	ItemListAdapter mBaseAdapter;

	/**
	 * Only own-number events lead to a refresh, and each one is posted to mSelfhandler. Events for
	 * other ids, and any other msgType, are ignored.
	 */
	@Override
	public void OnDataChange(int msgType, int resultType, Object userData) {

		
		switch (msgType){
		case 40:{
				ContactProfile ct = (ContactProfile)userData;
				if(ct != null){
					// bit 4 marks a signature change
					if((resultType & 4) != 0 && ct.email != null){
						AppLogger.debug(TAG, "id =  " + ct.displayName + 
								"sign = " + ct.email);
						String id = ct.displayName;
						// The profile's displayName is used as the user id and compared with the
						// stored own number, ignoring case.
						if(id.equalsIgnoreCase(AppPreferences.getInstance().getOwnNumber(this))){
							mSelfhandler.post(updateSignRunnable);
						}
					}
				}
			};break;
		case 44:{
			if (resultType == 0){
				if(userData != null){
					// With resultType 0, userData is expected to be a download-info object; its
					// m_strUserId decides whether the user's own picture is reloaded.
					String id_string = ((UserDetailsCenter$DownloadInfo)(userData)).m_strUserId;
					if(id_string.equalsIgnoreCase(AppPreferences.getInstance().getOwnNumber(this))){
						mSelfhandler.post(updateImageRunnable);
					}
				}
			}
		};break;
		// Cases 49 and 52 compare the string form of msg.timestamp with the own number; a match
		// schedules an image refresh.
		case 49:{
			if (resultType == 0){
				MessageRecord msg = (MessageRecord)userData;
				if(msg != null){
					String id_string = String.valueOf(msg.timestamp);
					if(id_string.equalsIgnoreCase(AppPreferences.getInstance().getOwnNumber(this))){
						mSelfhandler.post(updateImageRunnable);
					}
				}
			}
		};break;
		
		case 52:{
			if (resultType == 0){
				MessageRecord msg = (MessageRecord)userData;
				if(msg != null){
					String id_string = String.valueOf(msg.timestamp);
					if(id_string.equalsIgnoreCase(AppPreferences.getInstance().getOwnNumber(this))){
						mSelfhandler.post(updateImageRunnable);
					}
				}
			}
		}
		}
		

	}
	
	public Runnable showDeviceOccupyRunnable = new DeviceOccupyRunnable(this);
	private Runnable updateSignRunnable = new SignRefreshRunnable(this);
	protected Runnable updateImageRunnable = new ImageRefreshRunnable(this);
	
	/**
	 * A relogin is requested only when the message center exists and the user is not already
	 * logged in, so repeated calls do not start more logins.
	 */
	final void loginAction() {
		if (SndaTTService.msgCenter != null) {
			if (MessageInterface.isFriLoggedIn() == false){
				SndaTTService.msgCenter.ReLogin();
			}
		}
	}
	
	final void registerAction() {
		SystemUtils.restartLogin(this);
	}
	
	/**
	 * The dialog is built on getParent(), the activity hosting this one, as are the other dialogs
	 * in this class.
	 */
	final void setNetworkAction() {
		new TTAlertDialog.Builder(getParent())
		.setTitle(R.string.main_title_setnetwork)
		.setMessage(R.string.main_text_setnetwork)
		.setPositiveButton(R.string.main_setnetwork_ok,
				new BaseContactDialogListener(this))
				.setNegativeButton(R.string.alert_dialog_cancel, new EmptyDialogListener(this)).create().show();
	}

	private void doSelfOnline() {
		updateSelfOnlineView();
	}

	/**
	 * A new click listener replaces the old one on each call, so the button always leads to the
	 * logged-out action.
	 */
	private void doSelfUnlogin() {
		updateSelfUnloginView();
	    mButton_Contact.setOnClickListener(new BaseContactClickListener(this));
	}

	private void doSelfUnregister() {
		updateSelfUnregisterView();
        mButton_Contact.setOnClickListener(new ContactRegisterClickListener(this));
	}

	private void updateSelfOnlineView() {
		mTextview_Self_Status.setVisibility(View.VISIBLE);
		hideDeviceOccupyUI();
		// network type 3 is Wi-Fi
		if (NetWorkUtil.getNetWorkAliveType() == 3)
		{
			mTextview_Self_Status.setText(R.string.contact_status_wifi);
		}else
		{
			mTextview_Self_Status.setText(R.string.contact_status_2g3g);
		}
		mProgressBar_Waiting.setVisibility(View.GONE);
		mButton_Contact.setVisibility(View.GONE);
	}
	private void updateSelfUnloginView() {
		mTextview_Self_Status.setVisibility(View.GONE);
		mProgressBar_Waiting.setVisibility(View.GONE);
		mButton_Contact.setVisibility(View.VISIBLE);
		mButton_Contact.setBackgroundDrawable(ListStyles.getAttributeDrawable(R.attr.contact_register_bg));
		mButton_Contact.setText(R.string.contact_button_offline);
		mButton_Contact.setClickable(true);
	}
	private void updateSelfUnregisterView() {
		mTextview_Sign.setText(R.string.newoa_prompt_sign);
		mTextview_Self_Status.setVisibility(View.VISIBLE);
		mTextview_Self_Status.setText(R.string.contact_status_unregister);
		mProgressBar_Waiting.setVisibility(View.GONE);
		mButton_Contact.setVisibility(View.VISIBLE);
		mButton_Contact.setBackgroundDrawable(ListStyles.getAttributeDrawable(R.attr.contact_register_bg));
		mButton_Contact.setText(R.string.contact_button_register);
		mButton_Contact.setClickable(true);
	}

	/**
	 * The own display name is looked up with contact id -1; null or empty falls back to the
	 * built-in "myself" string. The button's layout is reset to wrap-content here, so updateSelf
	 * must run this before updateWaitingView sets a fixed width.
	 */
	private void updateSelfView() {
		String nodename = DataCenter.getDisplayNameByContactId(-1);
		if(nodename == null || nodename.equals("")) {
			nodename = getString(R.string.contactscard_myself_name);
		}
		mTextView_Name.setText(nodename);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mButton_Contact.setLayoutParams(lp);
		mButton_Contact.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.list_message_subjext_textsize));
		
		updateImage();
		updateSign();
		if (MessageInterface.isFriLoggedIn()){
			mImageview_Status.setImageResource(R.drawable.ic_online);
		}else{
			mImageview_Status.setImageResource(R.drawable.ic_offline);
		}

	}

	protected ImageButton mSearchClear;
	protected EditText mSearchInput;
	protected Button mSearchClose;
	protected View mSearchHeaderView;
	protected LinearLayout mDialogTextLayout;
	protected ImageView mDialogImage;
	protected TextView mDialogText;
	protected BaseDataAdapter mfilterAdapter;
	
	protected void initFilterAdapter() {
		mfilterAdapter = new FilterListAdapter(mContactPhotoLoader, this, null, false, null);
	}
	
	public final View.OnCreateContextMenuListener mContactListOnCreateContextMenuListener = new ContactMenuListener(this);
	
	public final View.OnCreateContextMenuListener mSearchListOnCreateContextMenuListener = new FilterContactMenuListener(this);
	
	ContactInfo3 moMenuSelectItem = null;

	/**
	 * Does nothing for a null item. The third argument to menu.add sets the display order, so the
	 * TT call entry (order 1), although added last, is shown just after the optional VoIP entry
	 * (order 0). Custom users get no edit or delete entries. The TT call entry appears only when
	 * at least one of the item's numbers is known to DataCenter.
	 */
	void addSubMenu(ContactInfo3 item, ContextMenu menu) {
		if (item == null) {
			return;
		}
		

		if(VoipApi.isVoipOpen()) {
			menu.add(0, 48, 0, R.string.imdroid_menu_voip_call);
		}	
		menu.add(0, 1, 2, R.string.imdroid_menu_call);
		
		menu.add(0, 20, 3, R.string.imdroid_menu_ip_call);
		menu.add(0, 0, 4, R.string.imdroid_menu_edit_call);
		menu.add(0, 3, 5, R.string.imdroid_menu_send_message);

		menu.add(0, 50, 7, R.string.imdroid_menu_send_card);
		
		if(!CustomUserList.isCustomUserById(item.getContactId()))
		{
			menu.add(0, 17, 8, R.string.imdroid_menu_edit_contact);
			menu.add(0, 6, 9, R.string.imdroid_menu_delete);
		}
		
		if(DataCenter.getCountByNumbers(item.phones)!=0)
		{
			menu.add(0, 2, 1, R.string.imdroid_menu_tt_call);
		}
	}

	/**
	 * Releases the filter adapter and the list that subclasses may fill, and recycles the self
	 * picture before the activity is torn down.
	 */
	@Override
	protected void onDestroy() { 
		AppLogger.debug(TAG, " BaseContactActivity onDestroy    " + this);
		if (mlchangedFriendList != null) {
			mlchangedFriendList.clear();
			mlchangedFriendList = null;
		}
		mBaseAdapter = null;
		if (mfilterAdapter != null) {
			mfilterAdapter.release();
			mfilterAdapter = null;
		}
		synchronized (this) {
			if (mTempItemList != null) {
				mTempItemList.clear();
				mTempItemList = null;
			}
		}
		if(mSelfBitmap != null){
			mSelfBitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Works on moMenuSelectItem, the item the menu was built for, and returns false if there is
	 * none. sNumber is the label of the first phone entry, or empty when the contact has no
	 * phones. After handling a choice, it still returns the superclass result.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem aItem) {
		if (moMenuSelectItem == null) {
			return false;
		}
		String sNumber = "";
		if (moMenuSelectItem.phones.size() > 0) {
			sNumber = ((NamedEntry) moMenuSelectItem.phones.get(0)).label;
		} 
		
		switch (aItem.getItemId()) {
		case 17: {
			ContactUtil.editContact(this,
					moMenuSelectItem.getContactId());
			break;
		}
		case 0: {
			CallDialogs.dialFromList(getParent(),
					moMenuSelectItem.phones, 0);
			break;
		}
		case 1: {
			CallDialogs.dialFromList(getParent(),
					moMenuSelectItem.phones, 1);
			break;
		}
		case 2: {
			int friendStatus = DataCenter.getFriendStatusByContactId(moMenuSelectItem.contactId);
			CallDialogs.dialContact(getParent(), moMenuSelectItem, friendStatus);
			break;
		}
		case 48: {
			// VoIP dialing is offered only while group sync is active; otherwise the user is asked
			// to bind a phone.
			if(MessageInterface.isGroupSyncActive())
				CallDialogs.dialFromList(getParent(), moMenuSelectItem.phones, 5);
			else
				CallDialogs.showBindPhoneDialog(getParent());
			break;
		}
		case 3: {
			CallDialogs.dialFromList(getParent(),
					moMenuSelectItem.phones, 2);
			break;
		}
		case 4: {
			ContactUtil.editContactWithPhone(this, sNumber);
			break;
		}
		case 20: {
			CallDialogs.dialFromList(getParent(),
					moMenuSelectItem.phones, 4);
			break;
		}
			
		case 6: {
			// Deletion is two steps: the id is kept here and dialog 1, built in onCreateDialog,
			// asks for confirmation.
			deleteContact = moMenuSelectItem.getContactId();
			showDialog(1);
			break;
		}
		case 50: {
			ContactUtil.sendContactCard((Context) this, moMenuSelectItem);
			break;
		}
		case 21: {
			ContactUtil.addContactToBlackList(getParent(),moMenuSelectItem);
			break;
		}
		}
		return super.onContextItemSelected(aItem);

	}	

	/**
	 * The state checks run in this order: unregistered first, then logged out, then online. The
	 * waiting look is put back only if the user is still not logged in; once logged in, the online
	 * view hides the button and the progress bar.
	 */
	protected void updateSelf() {
		updateSelfView();
		if (!AppPreferences.getInstance().getRegisterStatus()) {
			doSelfUnregister();
		} else if (!MessageInterface.isFriLoggedIn()) {
			doSelfUnlogin();
		} else {
			doSelfOnline();
		}
		if (mIsWaiting && !MessageInterface.isFriLoggedIn()) {
			updateWaitingView();
		}
	}

	protected void updateSign()
	{
		if (mTextview_Sign != null){
			mTextview_Sign.setText(FriendDetailsProvider.getSign(AppPreferences.getInstance().getOwnNumber(this)));
		}
	}

	protected void setListViewFilter() {
		
	}

	/**
	 * Identity mapping; subclasses with header or section rows can turn a list position into a
	 * data position.
	 */
	protected int getPosition(int pos) {
		return pos;
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 1:
        	return new TTAlertDialog.Builder(getParent())
        		.setTitle(R.string.delete_confirm_title)
            	.setMessage(R.string.delete_contact_prompt)
            	.setPositiveButton(R.string.alert_dialog_ok,
            			new DeleteContactListener(this)).setNegativeButton(R.string.alert_dialog_cancel, new DeleteContactCancelListener(this))
	            		.create();
        case 11:
		 // The blacklist dialog is built only when BlackListItemTemp has a familyName other than
		 // "0"; otherwise control breaks out and the superclass decides.
		 if(BlackListItemTemp!=null&&BlackListItemTemp.familyName!=null&&!BlackListItemTemp.familyName.equals("0"))
		{				
			return new TTAlertDialog.Builder(getParent())
						.setTitle(R.string.delete_confirm_title)
					    .setMessage(getString(R.string.blacklist_cover, BlackListItemTemp.familyName))
					    .setPositiveButton(R.string.alert_dialog_ok, new BaseContactBlackListClickListener(this))
					    .setNegativeButton(R.string.alert_dialog_cancel, new IgnoreDialogListener(this))
					    .create();
		}
		 break;
        case 7:
			return new TTAlertDialog.Builder(getParent())
					.setTitle(R.string.delete_confirm_title)
					.setMessage(R.string.main_cmwap_toast)
					.setPositiveButton(R.string.main_changenetwork_ok,
							new SwitchNetworkListener(this))
					.setNegativeButton(R.string.main_setnetwork_cancel,
							new SwitchNetworkCancelListener(this)).create();
        }
        return super.onCreateDialog(id);
    }
	/**
	 * Read by dialog 11 to fill its message; it is not set in this class.
	 */
	NameParts BlackListItemTemp=null;

	/**
	 * After this, getSearchBarText returns null, and the other search helpers need initSearchBar
	 * to run again before they are called.
	 */
	public void clearSearchBar() {
		mSearchInput = null;
	}

	public final void showInputMethod() {
		mSearchInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mSearchInput, 0);
	}

	@Override
	public void textChange(String text) {
		
	}

	/**
	 * A tap on the search input clears its text and opens the soft keyboard.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_input_top) {
    		setEditInputNull();
    		showInputMethod();
    	}
	}

	/**
	 * The clear button is optional in the layout and is null-checked; the input field and the
	 * close button are assumed to be present.
	 */
	public void initSearchBar() {
		mSearchInput = (EditText)findViewById(R.id.search_input_top);
		mSearchInput.setOnClickListener(this);
		mSearchInput.setOnFocusChangeListener(new SearchFocusListener(this));
        mSearchInput.addTextChangedListener(new SearchTextWatcher(this));
        mSearchClear = (ImageButton)findViewById(R.id.search_input_clear);
        if (mSearchClear != null) {
        	mSearchClear.setOnClickListener(new ClearInputListener(this));
        }
        mSearchClose = (Button)findViewById(R.id.btn_search_close_top);
        mSearchClose.setOnClickListener(new SearchCloseListener(this));
	}
	
	public void clickImageButton() {
    }
	
	public void setEditInputNull() {
		mSearchInput.setText(null);
	}
	
	@Override
	public final void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager)mSearchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
	}
	
	/**
	 * Returns the trimmed query, or null when there is no search bar.
	 */
	public final String getSearchBarText() {
		return mSearchInput != null ? mSearchInput.getText().toString().trim() : null;
	}
	
	/**
	 * Shows the device-occupied view in place of the signature. It returns early if that view is
	 * missing or already shown, so the signature's visibility is left alone.
	 */
	public void showDeviceOccupyUI() {
		if (mDeviceOccupy == null || mDeviceOccupy.getVisibility() == View.VISIBLE) return;
		mDeviceOccupy.setVisibility(View.VISIBLE);
        mTextview_Sign.setVisibility(View.GONE);
	}

	public void hideDeviceOccupyUI() {
		if (mDeviceOccupy == null || mDeviceOccupy.getVisibility() == View.GONE) return;
		mDeviceOccupy.setVisibility(View.GONE);
        mTextview_Sign.setVisibility(View.VISIBLE);
	}

	@Override
	public void notify(int msgType, int resultType, Object userParam){
		super.notify(msgType, resultType, userParam);	
	}
	
	/**
	 * Uses the custom picture stored for the own number, which is converted to a long for the
	 * existence check, and gives it rounded corners. Any failure while decoding, including running
	 * out of memory, falls back to the default contact icon, as does a missing picture.
	 */
	protected void updateImage() {
		if (mImageview_Icon != null) {
			if (SndaTTService.userDetailsCenter.isUserDefPicExist(
					DataUtil.phoneNumberToLong(AppPreferences.getInstance().getOwnNumber (this)))) {
				String filePath = SndaTTService.userPicDataCenter
				.getHeadPicPath(AppPreferences.getInstance().getOwnNumber (this));
			
				try{
					mSelfBitmap = ContactPhotoLoader.toRoundCorner(BitmapFactory.decodeFile(filePath));
					mImageview_Icon.setImageBitmap(mSelfBitmap);	
				}catch(OutOfMemoryError ome){
					mImageview_Icon.setImageResource(R.drawable.default_contact_icon);
				}catch (Exception e) {
					mImageview_Icon.setImageResource(R.drawable.default_contact_icon);
				}
				
			}
			else {
				mImageview_Icon.setImageResource(R.drawable.default_contact_icon);	
			}
		}
	}

	protected void setBaseAdapter(ItemListAdapter adapter) {
		mBaseAdapter= adapter;
	}
}
