/*
 * Shows one contact's details: a title name, an online or offline status icon, a photo album grid,
 * and a SlidingLayout with a card tab and a call-log tab that a header button switches between.
 * The contact being shown lives in static fields of ContactsDetailsCard, such as contactID,
 * mPhoneArrayList, contactName and status. onCreate fills them from the intent before the layout
 * is built, and the methods here read them. Data-change callbacks and VoIP results are turned into
 * message codes sent to ContactsDetailsHandler, so the callbacks themselves do not update views.
 * onCreate fills the static fields, sets the content view, registers, adds the tabs and then calls
 * attachViewData, in that order.
 */
package com.quararex.tt.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.AlbumAdapter;
import com.quararex.tt.adapter.SystemAlbumAdapter;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.ChangedUserInfo;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactNumber;
import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.FriendSndaIdEvent;
import com.quararex.tt.groupcontact.GroupContactState;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.service.UserDetailsCenter$DownloadInfo;
import com.quararex.tt.util.Logger;

import java.util.Vector;

public class ContactsDetails extends BaseTTActivityGroup implements View.OnClickListener, AdapterView.OnItemClickListener, DataChangeListener, SlidingLayout.OnFocusIndexChangeListener
{
    private AlbumAdapter mAlbumItemAdapter;
    private SystemAlbumAdapter mAlbumItemSystemAdapter;
    /** 滑动布局 */
    SlidingLayout slidingLayout;
    private ContactPortraitLoader mContactPortraitLoader;
    /**
     * Keys under which the card and call-log activities are added to slidingLayout.
     */
    private String mTabCard = "tabcard";
    private String mTabCalllog = "tabcalllog";
    protected View layoutAlbumAll;
    protected TextView mContact_Name;
    private Button mImagebuttonCardCalllogChange;
    protected GridView mGridView;
    protected ImageView mImageview_Status;                       //流动状态图标
    private Vector mVctImages;
    private String mPhoneNumber;
    /**
     * Numeric form of mPhoneNumber; it stays 0 until setPhoneNumber finds a number, and photo
     * lookups and numeric user ids in events are compared against it.
     */
    long mlongNumber;
    private ProgressDialog mVoipProgressDialog;
    private static final String TAG = "ContactsDetails";
    /**
     * Message codes 4 to 10 go to the handler for VoIP callback progress and failures;
     * OnDataChange also sends the plain codes 0 to 3.
     */
    private final int MSG_VOIP_SHOW = 4;
    private final int MSG_VOIP_HIDE = 5;
    private final int MSG_NO_REG = 6;
    private final int MSG_NO_MONEY = 7;
    private final int MSG_INVALID_TOKEN = 8;
    private final int MSG_REQUEST_FAIL = 9;
    private final int MSG_NO_NETWORK = 10;
    
    public static final int SELF_UPDATE = 0;
    public static final int SELF_DEFAULT = 1;
    public static final int SELF_NODEFAULT = 2;
    public static final int SELF_ALL = 3;
    
    /**
     * Both are built with this activity during field initialisation, before onCreate runs.
     */
    private Handler handler =  new ContactsDetailsHandler(this);
    
   
    private RefreshSlidingLayoutRunnable refreshSlidingLayoutRun = new RefreshSlidingLayoutRunnable(this);
    
    
    private void addSlidingLayout() {
        slidingLayout = (SlidingLayout) findViewById(R.id.slidingLayout);
        slidingLayout.setActivityManager(getLocalActivityManager());
        slidingLayout.setOnFocusIndexChangeListener(this);
        // Custom users get TTCardActivity as the card tab and others get ContactsDetailsCard; the
        // call log is always added second, so index 0 is the card and index 1 is the call log.
        if (CustomUserList.isCustomUserById(ContactsDetailsCard.contactID)) {
            slidingLayout.addSlidingContent(mTabCard, new Intent(this, TTCardActivity.class));
        } else {
            slidingLayout.addSlidingContent(mTabCard, new Intent(this, ContactsDetailsCard.class));
        }
        slidingLayout.addSlidingContent(mTabCalllog, new Intent(this, ContactsDetailsCalllog.class));
        slidingLayout.setOrientation(LinearLayout.HORIZONTAL);
        slidingLayout.requestLayout();
        
        // After a configuration change this is the Boolean from onRetainNonConfigurationInstance,
        // true when the call-log tab was showing, and it overrides the static flag so the same tab
        // comes back. Example: rotating on the call-log tab returns true, so the new instance
        // opens at index 1.
        Boolean ishowPersonalCalllog = (Boolean) getLastNonConfigurationInstance();
        if(ishowPersonalCalllog != null) {
            ContactsDetailsCard.mbShowPersonalCallLog = ishowPersonalCalllog;
        }
        
        // The flag is reset once used, so only this opening jumps to the call log. The button
        // always names the tab that is not shown: at index 1 it shows the card label.
        if (ContactsDetailsCard.mbShowPersonalCallLog) {
            ContactsDetailsCard.mbShowPersonalCallLog = false;
            slidingLayout.setCurrentIndex(1);
            mImagebuttonCardCalllogChange.setText(R.string.tab_contactdetail_card);
        } else {
            slidingLayout.setCurrentIndex(0);
            mImagebuttonCardCalllogChange.setText(R.string.tab_contactdetail_log);
        }
    }
    
    /**
     * Fills mPhoneNumber and mlongNumber once, from the first entry of the shared phone list.
     * While that list is null or empty they stay null and 0 and later calls try again, which is
     * why each OnDataChange branch calls this before comparing ids.
     */
    private void setPhoneNumber() {
        if(mPhoneNumber == null) {
            if(ContactsDetailsCard.mPhoneArrayList != null && ContactsDetailsCard.mPhoneArrayList.size() > 0) {
                mPhoneNumber = ((ContactNumber) ContactsDetailsCard.mPhoneArrayList.get(0)).number;
                mlongNumber = DataUtil.phoneNumberToLong(mPhoneNumber);
            }
        }
    }
    
    /** 设置用户流动状态 */
    private void setStatus() {
        // The status comes from ContactDataManager for the whole phone list and is stored back in
        // the shared static field. 1 shows the online icon, 2 the offline icon, and any other
        // value hides the icon but keeps its space (INVISIBLE, not GONE).
        ContactsDetailsCard.status = ContactDataManager.getStatus(ContactsDetailsCard.mPhoneArrayList);
        switch (ContactsDetailsCard.status) {
            case 1:
                mImageview_Status.setVisibility(View.VISIBLE);
                mImageview_Status.setImageResource(R.drawable.ic_online);   
                break;                                
            case 2:
                mImageview_Status.setVisibility(View.VISIBLE);
                mImageview_Status.setImageResource(R.drawable.ic_offline);
                break;
            default:
                mImageview_Status.setVisibility(View.INVISIBLE);
                break;
        }
    }
    
    final void setTitleName() {
        mContact_Name = (TextView) findViewById(R.id.contact_name);
        // A null or blank name falls back to the first phone number; with no numbers the title is
        // set to null.
        if (ContactsDetailsCard.contactName == null || "".equals(ContactsDetailsCard.contactName.trim())) {
            String number = null;
            if (ContactsDetailsCard.mPhoneArrayList != null && ContactsDetailsCard.mPhoneArrayList.size() > 0) {
                number = ((ContactNumber) ContactsDetailsCard.mPhoneArrayList.get(0)).number;
            }
            mContact_Name.setText(number);
        } else {
            mContact_Name.setText(ContactsDetailsCard.contactName);
        }
    }
    
    protected void attachViewData() {
        setPhoneNumber();
        setStatus();
        setTitleName();
        updateImages();
    }
    
    final void updateImages() {
        // Called again so mlongNumber is current when this method runs outside attachViewData.
        setPhoneNumber(); 
        // A non-custom user with a default picture on file gets the downloaded photos, and the
        // album section is hidden when there are none. The AlbumAdapter is created once and later
        // refreshed with setData and notifyDataSetChanged.
        if ((!CustomUserList.isCustomUserById(ContactsDetailsCard.contactID)) && isUserPicExist(mlongNumber)) {
            mVctImages = SndaTTService.userPicDataCenter.getPhotos(mlongNumber);
            if (mVctImages.size() > 0)
                layoutAlbumAll.setVisibility(View.VISIBLE);
            else
                layoutAlbumAll.setVisibility(View.GONE);
            if (mVctImages.size() > 0) {
                if (mAlbumItemAdapter == null) {
                    mAlbumItemAdapter = new AlbumAdapter(this, mVctImages, mContactPortraitLoader);
                } else {
                	mAlbumItemAdapter.setData(mVctImages);
                	mAlbumItemAdapter.notifyDataSetChanged();
                }
                mGridView.setAdapter(mAlbumItemAdapter);
                mGridView.setOnItemClickListener(this);
            }
        } else {
            // Custom users, and users without a picture, get a SystemAlbumAdapter that is created
            // once and reused; the album section's visibility is left as it was.
            if (mAlbumItemSystemAdapter == null) {
            	mAlbumItemSystemAdapter = new SystemAlbumAdapter(this);
            }
            mGridView.setAdapter(mAlbumItemSystemAdapter);
            mGridView.setOnItemClickListener(this);
        }
    }
    
    @Override
    public void OnDataChange(int paramInt1, int paramInt2, Object paramObject)
    {
        Logger.log(TAG, "ContactsDetails notify " + paramInt1);
        // Each branch only sends a message code to handler; views change where the handler
        // processes those codes.
        switch(paramInt1) {
        //名字
        case 2:
            // Name changes are skipped while ContactsEditActivity is saving; otherwise the name is
            // reloaded by contactID and message 0 is sent.
            if (!ContactsEditActivity.m_bIsSaving) {
                ContactsDetailsCard.contactName = ContactDataManager.getContactName(ContactsDetailsCard.contactID);
                handler.sendEmptyMessage(0);
            } 
            break;
            
        case 44:
            // Events 44 and 51 match the user by the phone number string, and events 48 and 52 by
            // its numeric form. Each needs paramInt2 == 0 and a payload, and events about other
            // users are ignored.
            if(paramInt2 == 0 && paramObject != null) {
            	UserDetailsCenter$DownloadInfo userDownInfo = (UserDetailsCenter$DownloadInfo)paramObject;
                setPhoneNumber();
            	if(userDownInfo.m_strUserId.equals(mPhoneNumber)) {
                    handler.sendEmptyMessage(1);
                }
            }
            break;
        case 48:
            if (paramInt2 == 0 && paramObject != null) {
                FriendSndaIdEvent friendSndaIdEvent = (FriendSndaIdEvent)paramObject;
                setPhoneNumber();
                if(friendSndaIdEvent.userId == mlongNumber) {
                    handler.sendEmptyMessage(2);
                }
            }
            break;
        case 51:
            if(paramInt2 == 0 && paramObject != null) {
                UserDetailsCenter$DownloadInfo userDownInfo = (UserDetailsCenter$DownloadInfo)paramObject;
                setPhoneNumber();
                if(userDownInfo.m_strUserId.equals(mPhoneNumber)) {
                    handler.sendEmptyMessage(2);
                }
            }
            break;
        case 52:
            if(paramInt2 == 0 && paramObject != null) {
                ChangedUserInfo userDownInfo = (ChangedUserInfo)paramObject;
                setPhoneNumber();
                if(userDownInfo.getUserId() == mlongNumber) {
                    handler.sendEmptyMessage(3);
                }
            }
            break;
        case 66:
            handler.sendEmptyMessage(MSG_VOIP_SHOW);
            break;
        case 67:
            // Maps the result code of event 67 to a message: 101 to MSG_NO_REG, 102 and 103 to
            // MSG_NO_MONEY, 105 to MSG_INVALID_TOKEN, 106 to MSG_REQUEST_FAIL, 107 to
            // MSG_NO_NETWORK, and any other code, 104 included, to MSG_VOIP_HIDE. Example: 103
            // sends 7.
            if(paramInt2 == 101) {
                handler.sendEmptyMessage(MSG_NO_REG);
            } else if (paramInt2 == 102
                    || paramInt2 == 103){
                handler.sendEmptyMessage(MSG_NO_MONEY);
            } else if (paramInt2 == 105) {
                handler.sendEmptyMessage(MSG_INVALID_TOKEN);
            } else if (paramInt2 == 106) {
                handler.sendEmptyMessage(MSG_REQUEST_FAIL);
            } else if (paramInt2 == 107) {
                handler.sendEmptyMessage(MSG_NO_NETWORK);
            } else {
                handler.sendEmptyMessage(MSG_VOIP_HIDE);
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void OnFocusIndexChange(int index, View view) {
        // Keeps the button naming the tab that is not showing; any other index leaves the label
        // unchanged.
        if (index == 0) {
            mImagebuttonCardCalllogChange.setText(R.string.tab_contactdetail_log);
        } else if (index == 1) {
            mImagebuttonCardCalllogChange.setText(R.string.tab_contactdetail_card);
        }
    }
    
    public void hideVoipProgress() {
        if(mVoipProgressDialog != null)
        mVoipProgressDialog.dismiss();
    }
    
    /**
     * Asks the user details center whether a default picture exists for the given numeric number.
     */
    public boolean isUserPicExist(long l) {
        return SndaTTService.userDetailsCenter.isUserDefPicExist(l);
    }
    
    @Override
    public void notify(int paramInt1, int paramInt2, Object paramObject) {
        Logger.log(TAG, "test notify infomation,paramInt:" + paramInt1, 2);
        switch (paramInt1) {
            // For this event code the status icon is refreshed only when the phone list exists,
            // because setStatus reads it; every event, this one included, is then passed to the
            // base class.
            case 1073745925:
                if (ContactsDetailsCard.mPhoneArrayList != null) {
                    setStatus();
                }
                break;
        }
        super.notify(paramInt1, paramInt2, paramObject);
    }
    
    @Override
    public void onClick(View v) {
        // The base class sees every click first; here only the switch button acts, toggling the
        // sliding layout between index 0 and 1.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_card_calllog_change:
                Logger.log(TAG, "on click ttcall item");
                if(slidingLayout.mCurrentIndex == 0) {
                    slidingLayout.setCurrentIndex(1);
                } else if (slidingLayout.mCurrentIndex == 1) {
                    slidingLayout.setCurrentIndex(0);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Logger.log(TAG, " ContactsDetails onCreate    " + this);
        mContactPortraitLoader = new ContactPortraitLoader(this, R.drawable.default_image_card, 0.08f);
        Intent intent = getIntent();
        // The static ContactsDetailsCard fields must be set before addSlidingLayout, which picks
        // the card tab from contactID. A data URI resolves the contact id, its first number and
        // the name for that number; with no numbers, number and name become "". Without a URI, a
        // non-empty phone_number extra is a number that is no contact: the card of that number alone.
        if(intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                ContactsDetailsCard.contactID = ContactUtil.getRawContactId(this, uri);
                ContactsDetailsCard.mPhoneArrayList = ContactDataManager.getPhoneNumbers(ContactsDetailsCard.contactID);
                if (ContactsDetailsCard.mPhoneArrayList == null || ContactsDetailsCard.mPhoneArrayList.size() == 0) {
                    ContactsDetailsCard.contactNumber = "";
                    ContactsDetailsCard.contactName = "";
                } else {
                    ContactsDetailsCard.contactNumber = ((ContactNumber) ContactsDetailsCard.mPhoneArrayList.get(0)).number;
                    ContactsDetailsCard.contactName = ContactDataManager.getNameByNumber(ContactsDetailsCard.contactNumber);
                }
            } else if (intent.getStringExtra("phone_number") != null && !intent.getStringExtra("phone_number").equals("")) {
                ContactsDetailsCard.contactNumber = intent.getStringExtra("phone_number");
                ContactsDetailsCard.contactID = 0;
                ContactsDetailsCard.contactName = null;
                ContactsDetailsCard.mPhoneArrayList = new java.util.ArrayList(ContactDataManager.getContactInfo(ContactsDetailsCard.contactNumber).numbers);
            }
        }
        setTheme(R.style.snda_tt_Skin_Default); //设置theme  
        setContentView(R.layout.layout_contacts_details);
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        
       
        mImagebuttonCardCalllogChange =(Button)findViewById(R.id.button_card_calllog_change);
        // Custom users get no tab switch button: it is hidden and its listener is removed.
        if ((CustomUserList.isCustomUserById(ContactsDetailsCard.contactID)))
        {
            
            mImagebuttonCardCalllogChange.setVisibility(View.GONE);
            mImagebuttonCardCalllogChange.setOnClickListener(null);
        } else {
            mImagebuttonCardCalllogChange.setVisibility(View.VISIBLE);
            mImagebuttonCardCalllogChange.setOnClickListener(this);
        }
        ContactDataManager.register(this);
        addSlidingLayout();
        // Set true here and false in onPause.
        GroupContactState.active = true;
        mImageview_Status = (ImageView) findViewById(R.id.imageview_status);
        layoutAlbumAll = findViewById(R.id.layout_album);
        // The album section starts out visible; updateImages may hide it.
        layoutAlbumAll.setVisibility(View.VISIBLE);
        mGridView = (GridView) findViewById(R.id.gridview_album_preview);
        attachViewData();
    }
    
    @Override
    protected void onDestroy() {
        Logger.log(TAG, " ContactsDetails onDestroy    " + this);
        super.onDestroy();
        ContactDataManager.unregister(this);
        if (mContactPortraitLoader != null) {
            mContactPortraitLoader.stop();
        }
        recycleBitmap();
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, ViewContactPhotoActivity.class);
        if (CustomUserList.isCustomUserById(ContactsDetailsCard.contactID)) {
                   intent.putExtra("ISTT",true);
        } else {
                   intent.putExtra("ISTT",false);
        }
        intent.putExtra("NUMBER", mlongNumber);
        intent.putExtra("POS", position);
        startActivity(intent);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Time1", "onPause");
        // The portrait loader is paused here and resumed in onResume.
        mContactPortraitLoader.pause();
        GroupContactState.active = false;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        (new Handler()).postDelayed(refreshSlidingLayoutRun, 300);
        Logger.log(TAG, "onResume");
        mContactPortraitLoader.resume();
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Any index other than 0 counts as the call-log tab; addSlidingLayout reads this value
        // back after the activity is recreated.
        if(slidingLayout.getCurrentIndex() == 0) {
            return Boolean.valueOf(false);
        } else {
            return Boolean.valueOf(true);
        }
        
    }

    @Override
    protected void onStart()
    {
        Logger.log(TAG, " ContactsDetails onStart    " + this);
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // A VoIP progress dialog is dismissed whenever the screen stops.
        if(mVoipProgressDialog != null)
        mVoipProgressDialog.dismiss();
        Logger.log(TAG, " ContactsDetails onStop    " + this);
    }
    
    protected void recycleBitmap() {
        // Only the system album adapter is recycled, from onDestroy.
        if(mAlbumItemSystemAdapter != null)
        mAlbumItemSystemAdapter.recycle();
        
    }
    
    public void showVoipProgress()
    {
        // A single dialog is created on first use and then reused; each call sets its empty title
        // and the callback message again before showing it.
        if(mVoipProgressDialog == null)
            mVoipProgressDialog = new ProgressDialog(this);
        mVoipProgressDialog.setTitle("");
        mVoipProgressDialog.setMessage(getString(R.string.voip_request_callback));
        mVoipProgressDialog.show();
    }
}
