/*
 * Shows the signed-in user's own card: registration text, an online/offline icon, the display
 * account, the signature and an album grid of at most four photos plus an "add" cell. OnDataChange
 * turns service events into posts of the Runnable task fields to mhandler, and those tasks run the
 * view refreshes and toasts. Adding a photo runs addPhoto, then the uploader's pick dialog, then
 * onActivityResult (camera or gallery, then crop), then dialog 13 confirming the cropped file held
 * in mCropUri. Album context-menu actions call the service's delete or set-default, whose outcomes
 * return as events 48 and 52. mLongContactNumber, derived from the account, keys photo lookups and
 * filters several events.
 */
package com.quararex.tt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.adapter.AlbumAdapter;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.ContactProfile;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.MessageEntry;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.dataprovider.FriendDetailsProvider;
import com.quararex.tt.service.NewOAUtil;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.service.UserDetailsCenter$DownloadInfo;
import com.quararex.tt.util.ActivityUtils;
import com.quararex.tt.util.AppSettings;
import com.quararex.tt.util.ContactMenuHelper;
import com.quararex.tt.util.Logger;

import java.util.Vector;

public class BaseSelfActivity extends BaseTTActivity implements AdapterView.OnItemClickListener , DataChangeListener{

    /**
     * A PhotoInfo whose status equals this value is treated as still in progress, and onItemClick
     * will not open it.
     */
    public static String ProgressFlag = "PROGRESS";

    /**
     * Message codes for updateToast, each mapped to one toast string; DEFAULT_FAIL is 16 rather
     * than following 9.
     */
    public static final int SIGN_SUC = 1;
    public static final int SIGN_FAIL = 2;
    public static final int PHOTO_SUC = 3;
    public static final int PHOTO_FAIL = 4;
    public static final int PHOTO_UPDATE = 5;
    public static final int PHOTO_SMALL = 6;
    public static final int DELETE_SUC = 7;
    public static final int DELETE_FAIL = 8;
    public static final int DEFAULT_SUC = 9;
    public static final int DEFAULT_FAIL = 16;

    /**
     * Album cap: updateMycardImages adds the trailing null "add" cell only below it, and addPhoto
     * refuses to open the picker at or above it.
     */
    public static final int PHOTO_LIMIT = 4;

    public static final int SELF_STATUS = 0;
    public static final int USER_ID = 1;
    public static final int SIGNATURE = 3;
    
    protected GridView mGridView;
    AlbumAdapter mAlbumItemAdapter;

    /**
     * Account number as a long; 0 means "not derived yet", which getLongContactNumber uses as its
     * cue to fill it.
     */
    protected long mLongContactNumber;
    
    public static boolean isSendingPhoto = false;
    public static boolean isSendingSign = false;
    
    protected View layoutAlbumAll;
    
    protected TextView contact_Status;
    protected TextView contact_Number;
    
    protected ImageView mImageview_Icon;
    protected Button mImagebutton_Register;
    protected ImageButton mImagebtn_Add;
    protected ImageView mImageview_Status;
    protected TextView mContact_Sign;
    
    /**
     * Photos for mLongContactNumber, plus a trailing null "add" cell when under PHOTO_LIMIT;
     * indices match grid positions, which onItemClick and onContextItemSelected rely on.
     */
    protected Vector mVctImages;
    protected Bitmap mImageBitmap;
    protected Bitmap mDefaultBitmap;

    /**
     * Handler built when the activity is constructed; OnDataChange posts every UI update through
     * it rather than touching views directly.
     */
    Handler mhandler = new SelfHandler(this);
    
    protected ImageTTUploader mImageUploader;
    
    private static final String TAG = "BaseSelfActivity";
    
    private ContactPortraitLoader mContactPortraitLoader ;
 
    /**
     * Path of the cropped image, taken from the crop result extra just before dialog 13 is shown.
     */
    String mCropUri;
    
    /**
     * Each task holds this activity and is posted by OnDataChange; the protected ones are
     * reachable from subclasses.
     */
    private Runnable updateSignSucRunnable = new SignSucTask(this);
    private Runnable updateSignFailRunnable = new SignFailTask(this);

    protected Runnable updateImageSucRunnable = new ImageSucTask(this);
    protected Runnable updateImageUpdateRunnable = new ImageUpdateTask(this);
    protected Runnable updateImageFailRunnable = new ImageFailTask(this);
    protected Runnable updateImageSmallRunnable = new ImageSmallTask(this);
    protected Runnable updateDeleteSucRunnable = new DeleteSucTask(this);
    protected Runnable updateDeleteFailRunnable = new DeleteFailTask(this);

    protected Runnable updateDefaultSucRunnable = new DefaultSucTask(this);
    protected Runnable updateDefaultFailRunnable = new DefaultFailTask(this);
    
    private Runnable updateSelfRunnable = new SelfUpdateTask(this);
    
    /**
     * Rebuilds the album from the service's photo vector for mLongContactNumber, appending a null
     * add cell when there is room. Example: 2 photos give 3 cells with the last null; 4 photos
     * give 4 cells and no add cell. mVctImages is refreshed even when the grid is absent; the
     * adapter is created once and reused with setData afterwards.
     */
    protected void updateMycardImages() {
        getLongContactNumber();

        mVctImages = SndaTTService.userPicDataCenter
                .getPhotos(mLongContactNumber);
        if (mVctImages.size() < PHOTO_LIMIT)
            mVctImages.add(null);
        // Subclasses without an album grid stop here, before layoutAlbumAll or the adapter are
        // touched.
        if (mGridView == null) return;
        
        if (mVctImages.size() > 0) {
            layoutAlbumAll.setVisibility(View.VISIBLE);
            if (mAlbumItemAdapter == null) {
                mAlbumItemAdapter = new AlbumAdapter(this, mVctImages, mContactPortraitLoader);
            } else {
                mAlbumItemAdapter.setData(mVctImages);
                mAlbumItemAdapter.notifyDataSetChanged();
            }
            // The adapter, item-click handler and context-menu listener are reattached on every
            // refresh.
            mGridView.setAdapter(mAlbumItemAdapter);
            mGridView.setOnItemClickListener(this);
            mGridView.setOnCreateContextMenuListener(mAlbumListener);
        } else {
            layoutAlbumAll.setVisibility(View.GONE);
        }
    }
    
    /**
     * Reads the stored signature for the account number and shows it; mContact_Sign must already
     * be attached.
     */
    protected void updateSign() {
        getLongContactNumber();
        String strSign = FriendDetailsProvider.getSign(mLongContactNumber);
        mContact_Sign.setText(strSign);
    }
    
    /**
     * Both registration branches hide the register button and differ only in the status text.
     * Login state 6 is the only value shown with the online icon.
     */
    protected void updateSelf() {
        if (AppSettings.getInstance().isRegistered()) {
            if(mImagebutton_Register!= null){ 
                mImagebutton_Register.setVisibility(View.GONE);
            }
            contact_Status.setText(R.string.contactscard_table_register);
        } else {
           if(mImagebutton_Register!= null){
               mImagebutton_Register.setVisibility(View.GONE);
           }
            contact_Status.setText(R.string.contactscard_table_unregister);
        }
        

        switch (SndaTTService.msgCenter.getLoginState()) {
            case 6:
                mImageview_Status.setImageResource(R.drawable.ic_online);
                break;
            default:
                mImageview_Status.setImageResource(R.drawable.ic_offline);
                break;
        }
        
        String account = AppSettings.getInstance().getAccount(this);
        if(account != null)
         contact_Number.setText(NewOAUtil.getDisplayAccount(account));
        // Recomputed on every call, so later photo lookups and event filters follow the current
        // account.
        mLongContactNumber = DataUtil.phoneNumberToLong(account);
    }

    /**
     * Must run after the content view is set and before updateSelf or updateSign, which
     * dereference these views.
     */
    protected void attachViewItem() {
        contact_Status = (TextView) findViewById(R.id.textview_contact_status);
        contact_Number = (TextView) findViewById(R.id.textview_contact_number);

        mImageview_Status = (ImageView) findViewById(R.id.imageview_status);
        mContact_Sign = (TextView) findViewById(R.id.textview_sign_name);
    }

    /**
     * Clicks on the signature are routed to onClick, where the textview_sign_name case opens the
     * edit dialog.
     */
    protected void attachViewListener() {
        mContact_Sign.setOnClickListener(this);
    }
    
    protected void hideDefault() {
        if(mImageview_Icon!= null&&mImagebtn_Add!= null){
          mImageview_Icon.setVisibility(View.GONE);
          mImagebtn_Add.setVisibility(View.GONE);
        }
    }

    /**
     * Lazily converts the account to a long, only while the field is still 0.
     */
    protected void getLongContactNumber(){
        if (mLongContactNumber == 0) {
            mLongContactNumber = DataUtil.phoneNumberToLong(AppSettings.getInstance().getAccount(this));
        }
    }
    
    /**
     * Order matters: the uploader must exist before addPhoto can run, and updateSelf sets
     * mLongContactNumber before updateSign reads it.
     */
    protected void initalData() {
        mImageUploader = new ImageTTUploader(this);
        updateSelf();
        updateSign();
        hideDefault();
    }

    /**
     * Opens the pick dialog only when login state is 6 and the photo list is null or holds fewer
     * than PHOTO_LIMIT entries; otherwise one of two toasts explains why.
     */
    private void addPhoto() {
        if (SndaTTService.msgCenter.getLoginState() == 6) {
            Vector photos = SndaTTService.userPicDataCenter
                    .getPhotos(mLongContactNumber);
            if (photos == null || photos.size() < PHOTO_LIMIT) {
                mImageUploader.createPickPhotoDialog().show();
            }
            else {
                Toast.makeText(BaseSelfActivity.this,R.string.self_pic_limit,Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(BaseSelfActivity.this,R.string.self_update_prompt,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Icon and add button both lead to addPhoto; editing the signature also needs login state 6
     * and prefills the dialog with the current text.
     */
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.imageview_icon:
            case R.id.imagebtn_add: {
                addPhoto();
                break;
            }
            case R.id.textview_sign_name: {
                if(SndaTTService.msgCenter.getLoginState() == 6)
                    ContactMenuHelper.showEditDialog(this, 3, mContact_Sign.getText()
                            .toString());
                else {
                    Toast.makeText(BaseSelfActivity.this,R.string.self_update_prompt,Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.btn_register:{
                Toast.makeText(BaseSelfActivity.this,R.string.btn_register,Toast.LENGTH_SHORT).show();
                ActivityUtils.gotoRegister(this);
            }
        }
    }

    /**
     * Camera success crops the uploader's own capture, and gallery success crops the returned Uri;
     * both end in a PHOTO_CROP_DATA result. A cancelled camera or gallery result returns before
     * super is called, while a cancelled crop still reaches super.
     */
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        switch (requestCode) {
            case ImageTTUploader.CAMERA_WITH_DATA: //camera
                if (resultCode == RESULT_OK)
                    mImageUploader.doCropPhoto();
                else {
                    return;
                }
                break;
            case ImageTTUploader.PHOTO_PICKED_WITH_DATA: //gallery
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    mImageUploader.doCropPhoto(uri);
                } else {
                    return;
                }
                break;
            case ImageTTUploader.PHOTO_CROP_DATA: //after crop
                if (resultCode == RESULT_OK && data != null) {
                    // The key string must match whatever the crop step puts in the result extras;
                    // dialog 13 then asks for confirmation.
                    mCropUri = (String) data.getExtras().get("corpFileURI");
                    showDialog(13);
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Codes with no case, such as PHOTO_UPDATE, show nothing.
     */
    final void updateToast(int msgType){
        switch (msgType) {
            case SIGN_SUC:
                Toast.makeText(BaseSelfActivity.this,R.string.self_sign_update_success,Toast.LENGTH_SHORT).show();
                break;
            case SIGN_FAIL:
                Toast.makeText(BaseSelfActivity.this,R.string.self_sign_update_error,Toast.LENGTH_SHORT).show();
                break;
            case PHOTO_SUC:
                Toast.makeText(BaseSelfActivity.this,R.string.self_pic_update_success,Toast.LENGTH_SHORT).show();
                break;
            case PHOTO_FAIL:
                Toast.makeText(BaseSelfActivity.this,R.string.self_pic_update_error,Toast.LENGTH_SHORT).show();
                break;
            case PHOTO_SMALL:
                Toast.makeText(BaseSelfActivity.this,R.string.self_pic_update_small,Toast.LENGTH_SHORT).show();
                break;
            case DELETE_SUC:
                Toast.makeText(BaseSelfActivity.this,R.string.self_pic_delete_success,Toast.LENGTH_SHORT).show();
                break;
            case DELETE_FAIL:
                Toast.makeText(BaseSelfActivity.this,R.string.self_pic_delete_error,Toast.LENGTH_SHORT).show();
                break;
            case DEFAULT_SUC:
                Toast.makeText(BaseSelfActivity.this,R.string.self_pic_default_success,Toast.LENGTH_SHORT).show();
                break;
            case DEFAULT_FAIL:
                Toast.makeText(BaseSelfActivity.this,R.string.self_pic_default_error,Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The portrait loader is created here because onResume, onPause and the album adapter use
        // it without a null check.
        super.onCreate(savedInstanceState);
        mContactPortraitLoader = new ContactPortraitLoader(this, R.drawable.default_image_card, 0.08f);
    }

    @Override
    protected void onDestroy() {
        // Bitmaps are recycled and the loader stopped before super.onDestroy.
        if (mImageBitmap != null)
            mImageBitmap.recycle();
        if (mDefaultBitmap != null)
            mDefaultBitmap.recycle();
        if(mContactPortraitLoader != null)
            mContactPortraitLoader.stop();
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mContactPortraitLoader.resume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mContactPortraitLoader.pause();
    }
    
    /**
     * Managed dialogs are built once per id and then reused by showDialog, so the confirm
     * listeners receive this activity and the dialog they will close.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        LayoutInflater inflater;
        View view;
        switch (id) {
            case 13: // confirm uploading the cropped photo
                dialog = new Dialog(this, R.style.TTDialog);
                inflater = LayoutInflater.from(this);
                view = inflater.inflate(R.layout.layout_photo_confirm, null);
                dialog.setContentView(view);
                view.findViewById(R.id.Btn_Invite_OK).setOnClickListener(
                        new ConfirmOkListener(this, dialog));
                view.findViewById(R.id.Btn_Invite_Cancel).setOnClickListener(
                        new ConfirmCancelListener(this, dialog));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
    @Override
    public void OnDataChange(int paramInt1, int paramInt2, Object object) {
        Logger.log(TAG, "paramInt1:"+paramInt1+"   paramInt2:"+paramInt2);
        switch (paramInt1) {
            case 20: {
                mhandler.post(updateSelfRunnable);
                break;
            }
            case 40: {
                // A bit test, not equality: paramInt2 = 5 passes because 5 & 4 = 4.
                if (object != null && (paramInt2 & 4) != 0) {
                    ContactProfile info = (ContactProfile)object;
                    // A profile without a sign value ends the whole method; a success is posted
                    // only when displayName matches the account, ignoring case.
                    if (info.email == null) return;
                    Logger.log(TAG, "id =  " + info.displayName + "sign = " + info.email);
                    if(info.displayName.equalsIgnoreCase(AppSettings.getInstance().getAccount(this))){
                            mhandler.post(updateSignSucRunnable);
                    }
                }
                break;
            }
            case 43: {
                mhandler.post(updateSignFailRunnable);
                    break;
            }
            case 49: {
                // Status 0 counts as success only when the record's timestamp, as a string, equals
                // the account; 3 means the picture was too small, and every other status counts as
                // failure.
                if (paramInt2 ==0) {
                    if (object != null) {
                        MessageRecord info = (MessageRecord) object;
                        if (String.valueOf(info.timestamp).equalsIgnoreCase(AppSettings.getInstance().getAccount(this))){
                                mhandler.post(updateImageSucRunnable);
                            }
                        }
                 }
                 else if(paramInt2 == 3) {
                     mhandler.post(updateImageSmallRunnable);
                 }
                 else {
                     mhandler.post(updateImageFailRunnable);
                 }
                break;
            }
            case 44: {
                if (paramInt2 == 0 && object != null) {
                    UserDetailsCenter$DownloadInfo info = (UserDetailsCenter$DownloadInfo)object;
                    if(info.m_strUserId.equalsIgnoreCase(AppSettings.getInstance().getAccount(this))){
                        mhandler.post(updateImageUpdateRunnable);
                    }
                }
                break;
            }
            // Status 0 is success, 1 or 2 are failures, and other values post nothing; events for
            // another number are ignored.
            case 48: {
                if (object != null) {
                    MessageEntry info = (MessageEntry) object;
                    if (info.time == mLongContactNumber) {
                        if (paramInt2 == 0) {
                            mhandler.post(updateDeleteSucRunnable);
                        } else if (paramInt2 == 1 || paramInt2 == 2) {
                            mhandler.post(updateDeleteFailRunnable);
                        } 
                    }
                }
                break;
            }

            case 52: {
                if (object != null) {
                    MessageRecord info = (MessageRecord) object;
                    if (info.timestamp == mLongContactNumber) {
                        if (paramInt2 == 0) {
                            mhandler.post(updateDefaultSucRunnable);
                        } else if (paramInt2 == 1 || paramInt2 == 2) {
                            mhandler.post(updateDefaultFailRunnable);
                        } 
                    }
                } 
                break;
            }

        }
    }
    
    public void setSign(String sign){
        mContact_Sign.setText(sign);
    }
    
    /**
     * Example bounds check: with 3 cells, position 3 gives 3 < 4, so the method only delegates. A
     * null cell is the add slot and has nothing to act on. Item 22 deletes and 23 sets the
     * default; results arrive later through OnDataChange, and super is always called.
     */
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo());
        if (mVctImages.size() < info.position + 1) {
            return super.onContextItemSelected(item);
        }
        PhotoInfo photoInfo = (PhotoInfo) mVctImages.get(info.position);
        if (photoInfo == null) {
            return super.onContextItemSelected(item);
        }
        switch (item.getItemId()) {
            case 22: { // delete photo
                SndaTTService.userPicDataCenter.deletePhoto(photoInfo.photoId);
                break;
            }
            case 23: { // set as default photo
                SndaTTService.userPicDataCenter.setDefaultPhoto(photoInfo.photoId);
                break;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Initialised at construction, so it exists before updateMycardImages attaches it to the grid.
     */
    private View.OnCreateContextMenuListener mAlbumListener = new AlbumContextMenuListener(
            this);
    
    /**
     * A null cell is the add slot; any other photo opens the photo viewer at that position unless
     * its status marks it in progress.
     */
    public void onItemClick(AdapterView parent, View paramView,
            int position, long paramLong) {
        if (mVctImages.get(position) == null) {
            addPhoto();
        } else if (!((PhotoInfo) mVctImages.get(position)).status.equals(BaseSelfActivity.ProgressFlag)) {
            Intent intent = new Intent();
            intent.setClass(this, ViewContactPhotoActivity.class);
            intent.putExtra("NUMBER", mLongContactNumber);
            intent.putExtra("POS", position);
            startActivity(intent);
        }
    }
    
}
