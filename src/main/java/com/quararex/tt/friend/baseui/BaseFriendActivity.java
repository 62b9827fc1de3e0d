/*
 * Base for activities that show one user's photo album in a grid and let the owner add a photo,
 * delete one or set a default. photoList is the shared model: refreshPhotoGrid reloads it from the
 * data provider for getSndaId() and, when editable, appends a null entry as the add cell.
 * Data-provider results reach OnDataChange and are posted as runnables to the handler. New photos
 * go through ImageTTUploader as pick or camera, then crop, then upload. Subclasses must call
 * initUploader before any picker is used, and super.onCreate, which creates the portrait loader
 * that the grid and lifecycle hooks use.
 */
package com.quararex.tt.friend.baseui;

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
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.adapter.AlbumAdapter;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.dataprovider.ChangedUserInfo;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.FriendSndaIdEvent;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.friend.MycardActivity;
import com.quararex.tt.friend.ViewFriendPhotoActivity;
import com.quararex.tt.friend.event.FriendChangeEvent;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.ActivityUtils;
import com.quararex.tt.util.Logger;

import java.util.Vector;

public class BaseFriendActivity extends BaseTTActivity implements
		AdapterView.OnItemClickListener, DataChangeListener {
	public static boolean needRefresh = false;
	public static String progressTag = "PROGRESS";
	private ContactPortraitLoader portraitLoader;
	protected Bitmap previewBitmap;
	protected Bitmap photoBitmap;
	protected GridView photoGrid;
	protected TextView countText;
	protected View emptyView;
	protected Vector photoList;
	/**
	 * Zero means not yet known; getSndaId fills it in on first use.
	 */
	protected long sndaId;
	protected Runnable refreshPhotoList = new RefreshPhotoListRunnable(this);
	protected ImageTTUploader uploader;
	protected Runnable refreshPhotos = new RefreshPhotosRunnable(this);
	protected Runnable showOperationError = new OperationErrorRunnable(this);
	protected Runnable showOperationSuccess = new OperationSuccessRunnable(this);
	protected Runnable onUploadStarted = new UploadStartedRunnable(this);
	protected Runnable onUploadFailed = new UploadFailedRunnable(this);
	protected Runnable onDeleteStarted = new DeleteStartedRunnable(this);
	protected Runnable onDeleteFailed = new DeleteFailedRunnable(this);
	/**
	 * Runs the posted runnables and also receives message 17 once a cropped image is handed to the
	 * uploader.
	 */
	Handler handler = new BaseFriendHandler(this);

	AlbumAdapter photoAdapter;
	private View.OnCreateContextMenuListener contextMenuListener = new PhotoContextMenuListener(this);
	/**
	 * Path of the last cropped image, read from the "corpFileURI" extra.
	 */
	String corpFilePath;
	/**
	 * Holds the last value passed to refreshPhotoGrid, which decides whether the add cell and the
	 * context menu are present.
	 */
	boolean editable;

	private void onAddPhotoClicked() {
		// Adding a photo needs a profile. With 4 or more photos on record the picker is not shown,
		// and a null list counts as no photos.
		if (AccountHelper.hasProfile()) {
			Vector vPhotoList = SndaTTService.mfDateProvider
					.getPhotoList(getSndaId());
			if ((vPhotoList != null) && (vPhotoList.size() >= 4)) {
				Toast.makeText(BaseFriendActivity.this, R.string.self_pic_limit,
						Toast.LENGTH_SHORT).show();
				return;
			}

			uploader.createPickPhotoDialog().show();

		} else {
			Toast.makeText(BaseFriendActivity.this, R.string.self_update_prompt,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Maps a result code to a toast; codes not listed show nothing.
	 */
	void showResultToast(int ret) {
		switch (ret) {
		case 3:
			Toast.makeText(BaseFriendActivity.this,
					R.string.self_pic_update_success, Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(BaseFriendActivity.this,
					R.string.self_pic_update_error, Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(BaseFriendActivity.this,
					R.string.self_pic_update_small, Toast.LENGTH_SHORT).show();
			break;
		case 7:
			Toast.makeText(BaseFriendActivity.this,
					R.string.self_pic_delete_success, Toast.LENGTH_SHORT).show();
			break;

		case 8:
			Toast.makeText(BaseFriendActivity.this,
					R.string.self_pic_delete_error, Toast.LENGTH_SHORT).show();
			break;

		case 9:
			Toast.makeText(BaseFriendActivity.this,
					R.string.self_pic_default_success, Toast.LENGTH_SHORT).show();
			break;

		case 16:
			Toast.makeText(BaseFriendActivity.this,
					R.string.self_pic_default_error, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void OnDataChange(int paramInt1, int paramInt2, Object paramObject) {
		Logger.debug("BaseFriendActivity", "paramInt1:" + paramInt1 + "   "
				+ "paramInt2:" + paramInt2);

		// Results are posted to the handler so view work runs on the handler's thread. Not every
		// result is matched against this page's sndaId: for 59, status 3 and error statuses are
		// handled for any user; status 3 means the photo is too small.
		switch (paramInt1) {
		// Delete result: status 0 means the photo was deleted, 1 or 2 that deleting failed.
		case 58:
			// The event must name this page's user. Status 0 posts showOperationSuccess, 1 or 2
			// posts onUploadStarted, and other statuses do nothing.
			if (paramObject != null
					&& (((FriendSndaIdEvent) paramObject).sndaId == getSndaId())) {
				if (paramInt2 == 0) {
					handler.post(showOperationSuccess);
				} else if ((paramInt2 == 1) || (paramInt2 == 2)) {
					handler.post(onUploadStarted);
				}
			}
			break;
		case 59:
			if (paramInt2 == 0) {
				if ((paramObject != null)
						&& (((ChangedUserInfo) paramObject).getSndaId() == getSndaId())) {
					handler.post(refreshPhotoList);
				}
			} else if (paramInt2 == 3) {
				handler.post(onDeleteStarted);
			} else {
				handler.post(showOperationError);
			}
			break;
		// Set-default result: status 0 means success, 1 or 2 failure.
		case 60:
			// For this page's user, status 0 posts onDeleteFailed and 1 or 2 posts onUploadFailed.
			if ((paramObject != null)
					&& (((ChangedUserInfo) paramObject).getSndaId() == getSndaId())) {
				if (paramInt2 == 0) {
					handler.post(onDeleteFailed);
				} else if ((paramInt2 == 1) || (paramInt2 == 2)) {
					handler.post(onUploadFailed);
				}
			}
			break;
		case 62:
		case 63:
			// Only successful changes for this page's user rebuild the photos; failures are
			// ignored.
			if (paramInt2 == 0 && paramObject != null) {
				if (((FriendChangeEvent) paramObject).userId == getSndaId()) {
					handler.post(refreshPhotos);
				}
			}
			break;
		}
	}

	/**
	 * With 2 photos and editable true the list gets 3 entries, the last one null, and the count
	 * text shows; with 4 photos no add cell is appended. A missing list becomes empty so the grid
	 * code never sees null. If photoGrid is null, only the count text is updated.
	 */
	protected void refreshPhotoGrid(boolean editable) {
		this.editable = editable;
		photoList = SndaTTService.mfDateProvider
				.getPhotoList(getSndaId());
		if (photoList == null) {
			photoList = new Vector();
		}

		// a trailing null entry stands for the "add photo" cell
		if ((editable) && (photoList.size() < 4)) {
			photoList.add(null);
		}
		if (photoList.size() > 1) {
			countText.setVisibility(View.VISIBLE);
		} else {
			countText.setVisibility(View.GONE);
		}
		if (photoGrid != null) {
			if (photoList.size() > 0) {
				emptyView.setVisibility(View.VISIBLE);

				// The adapter is created once; after that it is given the new list and notified.
				if (photoAdapter == null) {
					photoAdapter = new AlbumAdapter(this, photoList,
							portraitLoader);
				} else {
					photoAdapter.setData(photoList);
					photoAdapter.notifyDataSetChanged();
				}
				photoGrid.setAdapter(photoAdapter);
				photoGrid.setOnItemClickListener(this);
				if (editable) {
					photoGrid.setOnCreateContextMenuListener(contextMenuListener);
				}
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}

		if (this instanceof MycardActivity) {
			((MycardActivity) this).onAddPhotoClicked();
		}

	}

	/**
	 * A zero id is fetched again from the message center on each call until a non-zero value
	 * arrives.
	 */
	public long getSndaId() {
		if (this.sndaId == 0L) {
			this.sndaId = SndaTTService.msgCenter.getSndaId();
		}
		return this.sndaId;
	}

	/**
	 * Must run before any picker or crop result is handled, since those paths use uploader
	 * directly.
	 */
	protected void initUploader() {
		this.uploader = new ImageTTUploader(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case ImageTTUploader.PHOTO_PICKED_WITH_DATA:
			if ((resultCode != RESULT_OK) || (data == null)) {
				return;
			}
			Uri clipUri = data.getData();
			this.uploader.doCropPhoto(clipUri);
			break;
		case ImageTTUploader.CAMERA_WITH_DATA:
			if (resultCode != RESULT_OK) {
				return;
			}
			this.uploader.doCropPhoto();
			break;
		case ImageTTUploader.PHOTO_CROP_DATA:
			// The cropped image is uploaded right away, and message 17 then tells the handler.
			if ((resultCode == RESULT_OK) && (data != null)) {
				corpFilePath = (String) data.getExtras().get("corpFileURI");
				this.uploader.doUploadFriendImage(corpFilePath);
				handler.sendEmptyMessage(17);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebtn_add:
		case R.id.imageview_icon:
			onAddPhotoClicked();
			break;
		case R.id.btn_register:
			Toast.makeText(BaseFriendActivity.this, R.string.btn_register,
					Toast.LENGTH_SHORT).show();
			ActivityUtils.startRegister(this);
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// A long-press on a position past the list or on the null add cell does nothing. Item 22
		// deletes the photo by its id and item 23 makes it the default.
		if (photoList.size() < acmi.position + 1) {
			return super.onContextItemSelected(item);
		}
		PhotoInfo pi = (PhotoInfo) photoList.get(acmi.position);
		if (pi == null) {
			return super.onContextItemSelected(item);
		}

		switch (item.getItemId()) {
		case 22:
			SndaTTService.mfDateProvider.deletePhoto(pi.id);
			break;
		case 23:
			SndaTTService.mfDateProvider.setDefaultPhoto(pi.id);
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		portraitLoader = new ContactPortraitLoader(this,
				R.drawable.default_image_card, 0.08f);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 13:

			// Dialog 13 uses a custom layout, and both button listeners receive the dialog
			// instance as well as the activity.
			dialog = new Dialog(this, R.style.TTDialog);
			View v = LayoutInflater.from(this).inflate(
					R.layout.layout_photo_confirm, null);
			dialog.setContentView(v);

			View OkBtn = v.findViewById(R.id.Btn_Invite_OK);
			OkBtn.setOnClickListener(new DialogOkListener(this, dialog));
			View CancelBtn = v.findViewById(R.id.Btn_Invite_Cancel);
			CancelBtn.setOnClickListener(new DialogCancelListener(this, dialog));

			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Bitmaps held by subclasses are recycled and the loader is stopped before the activity
		// goes away.
		if (this.previewBitmap != null) {
			this.previewBitmap.recycle();
		}
		if (this.photoBitmap != null) {
			this.photoBitmap.recycle();
		}
		if (this.portraitLoader != null) {
			this.portraitLoader.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// The null add cell opens the add-photo flow, and an entry whose path equals progressTag
		// is not opened. Any other entry opens the viewer with the user id as "NUMBER" and the
		// grid position as "POS". The position matches the stored photo order because the add cell
		// is always last.
		if (photoList.get(paramInt) == null) {
			onAddPhotoClicked();
		} else {
			if (!(((PhotoInfo) photoList.get(paramInt)).path.equals(progressTag))) {
				Intent intent = new Intent();
				intent.setClass(this, ViewFriendPhotoActivity.class);
				intent.putExtra("NUMBER", this.getSndaId());
				intent.putExtra("POS", paramInt);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The loader follows the activity lifecycle: it is paused here, resumed in onResume and
		// stopped in onDestroy.
		this.portraitLoader.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.portraitLoader.resume();
	}
}
