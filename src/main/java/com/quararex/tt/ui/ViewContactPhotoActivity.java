/*
 * Shows a contact's photos full-screen in a looping gallery, with a page counter and a button that
 * copies the selected photo to external storage. onCreate reads the start position, contact number
 * and mode from the intent. It loads the photo list, or a single bundled bitmap in assist mode,
 * and sets up the gallery and its adapter, which maps each gallery position onto the list by
 * modulo. Photo paths come from the service's user details center, preferring the HD file. The
 * portrait loader draws them and is paused, resumed and stopped along with the activity lifecycle.
 * The activity also registers for data-change events, hands matching download events to mHandler,
 * and unregisters in onDestroy.
 */
package com.quararex.tt.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.baseui.GalleryView;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.service.UserDetailsCenter$DownloadInfo;
import com.quararex.tt.util.ActivityUtils;
import com.quararex.tt.util.Logger;

import java.io.File;
import java.util.Vector;

public class ViewContactPhotoActivity extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener,DataChangeListener
{
	private static final String TAG = "ViewContactPhotoActivity";
	private GalleryView gallery;
	ImageAdapter imageAdapter;
	/**
	 * Zero-based index into mViewPhotoList taken from the "POS" extra, defaulting to 0.
	 */
	int postion; //传递过来的原始图片位置
	/**
	 * Contact number from the "NUMBER" extra; its decimal string is the user id passed to the
	 * details center and compared in OnDataChange.
	 */
	long mNumber;
	int mScreenWidth;
	Bitmap mAssistBitmap;
	ContactPortraitLoader mContactPortraitLoader;
	/**
	 * Holds PhotoInfo entries, or a single null placeholder in assist mode so that its size is 1.
	 */
	Vector mViewPhotoList;//原图的链表
	boolean mIsAssist = false;
	private ImageButton mBtnDownload;
	public static final String SAVE_PATH = Environment.getExternalStorageDirectory() + "/tongtong/picture/";
	
	/**
	 * Values placed in Message.arg1 so mHandler can tell which download event produced the
	 * message.
	 */
	static int DEFAULT_HD = 1;
	private static int NODEFAULT_HD = 2;


	private TextView mCurPos;
	
	
	/**
	 * Shows "current/total" with the current number enlarged 1.5x; e.g. postion 3 and 5 photos
	 * gives "3/5" with "3" enlarged, and a null or empty list gives "3/1".
	 */
	private void setSpannableText( int postion ) {
		
		String curPos = String.valueOf(postion);
		StringBuilder pagePos = new StringBuilder(curPos).append("/");
		
		if( mViewPhotoList != null && mViewPhotoList.size() != 0 ){
			pagePos.append(String.valueOf(mViewPhotoList.size()));
		}else{
			pagePos.append(String.valueOf(1));
		}
		
		SpannableString spannable = new SpannableString(pagePos);
		// The span ends at the slash, so only the digits before it are enlarged.
		spannable.setSpan(new RelativeSizeSpan(1.5f), 0, pagePos.toString().indexOf('/'),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mCurPos.setText(spannable);
		
	}
	
	@Override
	public void OnDataChange(int paramInt1, int paramInt2, Object paramObject) {
		Logger.debug(TAG, "paramInt1 " + paramInt1 + "paramInt2 " + paramInt2);
		// Custom users show a bundled picture, so their download events are ignored.
		if(CustomUserList.isCustomUserById(ContactsDetailsCard.contactID)){
			return;
		}
		
		Message msg;
		switch(paramInt1)
		{
		case 44:
			// Only a paramInt2 of 0 is acted on; events for any user other than mNumber are
			// dropped by the id comparison below.
			if (paramInt2 == 0 ) {
				final UserDetailsCenter$DownloadInfo info = (UserDetailsCenter$DownloadInfo)paramObject;
				Logger.debug(TAG, "default" + info.m_strUserId + info.m_bHD);
				if( info != null ){
					if(String.valueOf(mNumber).equals(info.m_strUserId)){
						msg=new Message();
						msg.arg1 = DEFAULT_HD;
						msg.obj = info;
						// The handler receives the DownloadInfo as msg.obj rather than the event
						// being handled here.
						mHandler.sendMessage(msg);
					}
				}
				
			}
			break;
		case 51:
			if(paramInt2 == 0){
				final UserDetailsCenter$DownloadInfo info = (UserDetailsCenter$DownloadInfo)paramObject;
				Logger.debug(TAG, "nodefault" + info.m_strUserId + info.m_bHD);
				if( info  != null ){
					if(String.valueOf(mNumber).equals(info.m_strUserId)){
						msg=new Message();
						msg.arg1 = NODEFAULT_HD;
						msg.obj = info;
						mHandler.sendMessage(msg);
					}
					
				}
			}
			break;
		default:break;
		}
	}
	
	/**
	 * Returns the shorter screen side, so the square gallery cells fit in either orientation; e.g.
	 * 480x800 gives 480.
	 */
	public int getScreenWidth()
	{
		int cur_screenwidth;
		int cur_screenheight;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		cur_screenwidth = dm.widthPixels;
		cur_screenheight = dm.heightPixels;

		return ( cur_screenwidth > cur_screenheight ) ? cur_screenheight : cur_screenwidth;
	}


	@Override
	public void onClick( View v )
	{
		switch( v.getId() )
		{
			case R.id.btn_download:
			{
				// The gallery position is virtual and can be huge, so it is reduced modulo the
				// list size to find the photo.
				final int curIndex = gallery.getSelectedItemPosition()%mViewPhotoList.size();
				
				File file = new File(SAVE_PATH);
				if (!file.exists()) { 
					file.mkdirs();
				}
				

				
				if( mViewPhotoList != null && mViewPhotoList.size() != 0 ){

					final PhotoInfo photo = (PhotoInfo) mViewPhotoList.get(curIndex);
					
					if( photo != null ){
						
						String hdPicPaht = SndaTTService.userDetailsCenter.getUserHDHeadPicFilePath(String.valueOf(mNumber), photo.picId);
						String stanPicPath = SndaTTService.userDetailsCenter.getUserHeadPicFilePath(String.valueOf(mNumber), photo.picId);
						File hdPicFile = new File(hdPicPaht);
						File stanPicFile = new File(stanPicPath);
						String savePath = "";
						// The file name depends on picId; e.g. number 12345 with picId 2 saves as
						// 12345_2.jpg, and picId 0 saves as 12345.jpg.
						if( photo.picId == 0 ){
							savePath = SAVE_PATH + mNumber + ".jpg" ;
						}else{
							savePath = SAVE_PATH + mNumber + "_" + photo.picId + ".jpg" ;
						}			
							
						// The HD copy is preferred; the standard picture is used only when no HD
						// file exists.
						if (hdPicFile.exists()) {
							ActivityUtils.copyFile(hdPicPaht, savePath);
						} else if (stanPicFile.exists()){
							ActivityUtils.copyFile(stanPicPath, savePath);
						}
						// Success is judged by the target file being present afterwards.
						if (new File(savePath).exists()) {
							Toast.makeText(this, R.string.toast_save_success, Toast.LENGTH_LONG).show();
						}
					}
				}
				
			}
				break;
			case R.id.btn_title_back:{
				finish();
			}
				break;
		}
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.layout_view_photo );
		// The loader must exist before the adapter is attached, because getView calls it.
		mContactPortraitLoader = new ContactPortraitLoader( ViewContactPhotoActivity.this, R.drawable.pic_state_none );
		mCurPos      = (TextView)findViewById(R.id.imagebrower_tv_page);

		postion = this.getIntent().getIntExtra( "POS", 0 );

		mNumber = this.getIntent().getLongExtra( "NUMBER", 0 );
		mIsAssist = this.getIntent().getBooleanExtra("ISTT", false);
		
		mBtnDownload = (ImageButton)this.findViewById(R.id.btn_download);
		mBtnDownload.setOnClickListener(this);
		this.findViewById(R.id.btn_title_back).setOnClickListener(this);

		
		mViewPhotoList = new Vector();
		// Assist mode hides the download button and decodes one large resource for the contact
		// instead of using the service's photo list.
		if( mIsAssist ){
			mBtnDownload.setVisibility(View.GONE);
			mAssistBitmap = BitmapFactory.decodeResource( getResources(), CustomUserList.getBigResId(ContactsDetailsCard.contactID));
			mViewPhotoList.add( null );
		}else{
			mBtnDownload.setVisibility(View.VISIBLE);
			
			mViewPhotoList = SndaTTService.userPicDataCenter.getPhotos(mNumber);
			// With no photos there is nothing to show, so the activity closes before the gallery
			// is set up.
			if( mViewPhotoList.size() == 0 ){
				finish();
				return;
			}
		}

		gallery = (GalleryView)this.findViewById( R.id.gallery_photo );
		gallery.setAnimationDuration( 0 );			//去掉动画效果
		gallery.setUnselectedAlpha( 1.0f );
		gallery.setFadingEdgeLength( 0 );			//滑动保证其他两张图片完全不见
		
		imageAdapter = new ImageAdapter( ViewContactPhotoActivity.this, ViewContactPhotoActivity.this );
		gallery.setAdapter( imageAdapter );
		gallery.setOnItemSelectedListener(this);

		// A single photo uses a one-item adapter, so the selection is used as given.
		if( mViewPhotoList != null &&  mViewPhotoList.size()  == 1){
			gallery.setSelection( postion );
		}else{
			// Starting about 840 items in leaves room to scroll backwards. The start is rounded
			// down to a multiple of size, so the photo index (start % size) equals postion.
			gallery.setSelection( postion + 840 - 840 % mViewPhotoList.size() );	//设置当前选择值
		}
		// The counter is one-based, while postion is zero-based.
		setSpannableText( postion + 1);
		
		// Asks the service for the contact's picture list; listener registration follows so
		// OnDataChange receives later events.
		SndaTTService.userPicDataCenter.requestPicList(mNumber);

		ContactDataManager.addListener(this);
		// Measured after the adapter is attached; getView measures again itself if this is still
		// 0.
		mScreenWidth = getScreenWidth();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The assist bitmap belongs to this activity only and is recycled here.
		if( mAssistBitmap != null && !mAssistBitmap.isRecycled() ){
			mAssistBitmap.recycle();
		}
		
		if( mViewPhotoList != null ){
			mViewPhotoList.clear();
		}
		
		if( mContactPortraitLoader != null ){
			mContactPortraitLoader.stop();
		}
		
		// Pairs with addListener in onCreate.
		ContactDataManager.removeListener(this);
	}
	
	class ImageAdapter extends BaseAdapter{
		int mGalleryItemBackground;
		private Context mContext;
		final ViewContactPhotoActivity activity;

		public ImageAdapter( ViewContactPhotoActivity photoActivity,Context c ){
			this.activity = photoActivity;
			mContext = c;
		}

		public int getCount(){
			// More than one photo reports Integer.MAX_VALUE items, so the gallery can keep
			// scrolling in both directions while getView wraps positions by modulo.
			return activity.mViewPhotoList != null &&  activity.mViewPhotoList.size() ==  1 ? 1 : Integer.MAX_VALUE ;
		}

		public Object getItem( int position ){
			return position;
		}

		public long getItemId( int position ){
			return position;
		}

		public View getView( int position, View convertView, ViewGroup parent ){

			ImageView imgView = null;
			if (convertView == null) {
				imgView = new ImageView(mContext);
			} else {
				imgView = (ImageView) convertView;
			}

			// A negative position is shifted up by the list size before the modulo below.
			if( position < 0 ){
				position  = activity.mViewPhotoList.size() + position;
			}
			
			if(activity.mIsAssist ){
				imgView.setImageBitmap( activity.mAssistBitmap );
			}else{
				if( activity.mViewPhotoList != null && activity.mViewPhotoList.size() != 0 ){
					PhotoInfo photo = (PhotoInfo)activity.mViewPhotoList.get(position%activity.mViewPhotoList.size());
					// The path from getHDPic is given to the portrait loader, which draws it into
					// imgView.
					activity.mContactPortraitLoader.loadPhoto(imgView, getHDPic(photo.picId) );
				}else{
					imgView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_image_card));
				}

			} 
			
			imgView.setScaleType( ImageView.ScaleType.FIT_CENTER );
			if( activity.mScreenWidth == 0 ){
				activity.mScreenWidth = activity.getScreenWidth();
			}
			// Each cell is a square whose side is the shorter screen dimension.
			imgView.setLayoutParams( new Gallery.LayoutParams( activity.mScreenWidth, activity.mScreenWidth ) );
			return imgView;
		}

		/**
		 * Returns the HD file path if that file exists, otherwise the standard picture path if
		 * that exists, otherwise an empty string.
		 */
		public String getHDPic(byte pic){
			String headUrl = "";
			if (SndaTTService.userDetailsCenter.isUserHDPicExist(String.valueOf(activity.mNumber), pic)) {
				headUrl = SndaTTService.userDetailsCenter.getUserHDHeadPicFilePath(String.valueOf(activity.mNumber), pic);
			} else if (SndaTTService.userDetailsCenter.isUserPicExist(String.valueOf(activity.mNumber), pic)) {
				headUrl = SndaTTService.userDetailsCenter.getUserHeadPicFilePath(String.valueOf(activity.mNumber), pic);
			} 
			return headUrl;
		}
		
	}



	@Override
	protected void onPause()
	{
		// Loader work follows the activity's visibility: paused here, resumed in onResume, stopped
		// in onDestroy.
		mContactPortraitLoader.pause();
		super.onPause();
	}


	@Override
	protected void onResume()
	{
		mContactPortraitLoader.resume();
		super.onResume();
	}
	
	@Override
	public void onItemSelected(AdapterView arg0, View arg1, int arg2,
			long arg3) {
		// Maps the virtual position to a one-based page; e.g. 842 with 5 photos gives 842 % 5 + 1
		// = 3.
		int realPos = arg2%(mViewPhotoList != null && mViewPhotoList.size() != 0 ? mViewPhotoList.size() : 1) + 1;
		setSpannableText(realPos);
	}
	@Override
	public void onNothingSelected(AdapterView arg0) {
		
	}

	/**
	 * Receives the messages built in OnDataChange.
	 */
	private Handler mHandler = new PhotoHandler(this);
}
