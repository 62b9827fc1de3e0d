/*
 * Composes a post of text and up to nine photos, sends it, and optionally shares it to WeChat.
 * onCreate builds the views, then the photo grid and input method, binds listeners, and last fills
 * text or photos from an incoming share intent. photoPaths backs the grid. While there is room it
 * ends with a "new" placeholder, and addSelectedPhoto inserts picked, captured or shared photos
 * before it. Sending strips the placeholder and passes the list to SnsFacade under a fresh
 * transaction id; onEvent reacts only to create events carrying that id. Leaving with text or
 * photos shows the cancel-confirm dialog.
 */
package com.quararex.tt.sns.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.ui.TTMsgSelectPic;
import com.quararex.tt.share.WeChatShareHelper;
import com.quararex.tt.sns.adapter.ComposeAdapter;
import com.quararex.tt.sns.baseui.ResizeScrollView;
import com.quararex.tt.sns.baseui.TTGridView;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.photo.StatisticsUtil;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ComposeActivity extends BaseCommentActivity implements EventObserver {
  private static final String TAG = "ComposeActivity";
  private TTGridView photoGrid;
  /**
   * The latest DeleteCropImagesTask; a new start cancels it first.
   */
  private DeleteCropImagesTask uploadTask;

  LinearLayout emotionPanel;

  ImageTTUploader uploader;

  private Button shareButton;
  /**
   * Flipped by the share button. At send time it is copied, so an unsupported WeChat API turns
   * sharing off for that send only.
   */
  private boolean shareToWeixin;
  ProgressDialog progressDialog;
  private ResizeScrollView scrollView;

  /**
   * Scratch input of addSelectedPhoto: each caller stores a path here just before calling it.
   */
  private String sendPath;
  /**
   * Id of the last send. onEvent ignores create events with any other id, and 0 never matches.
   */
  private long shareTaskId;

  /**
   * Set only by addPhotos, that is, by photos from a share intent. It decides whether the success
   * toast shows on send.
   */
  private boolean hasPhotos;

  ArrayList<String> photoPaths;

  private ComposeAdapter photoAdapter;

  /**
   * Set from outside through setPhotoCount. Together with inputLength it decides whether send is
   * enabled.
   */
  private int photoCount;
  private int inputLength;
  private ComposeHandler handler = new ComposeHandler(this);
  private String content;
  private ContactPortraitLoader portraitLoader;

  /**
   * Stores the editor's text length and re-evaluates the send button at once.
   */
  final void setInputLength(int len) {
    inputLength = len;
    updateSendButton();
  }

  private final TextWatcher textWatcher = new ComposeTextWatcher(this);

  private final View.OnFocusChangeListener focusListener = new ComposeFocusListener(this);

  private final View.OnClickListener clickListener = new ComposeClickListener(this);

  private final View.OnTouchListener touchListener = new ComposeTouchShowListener(this);

  // 绑定事件
  private void bindEvents() {
    // Binds emotion, keyboard and send to onClick through the base class, then adds the back and
    // share buttons.
    super.bindListeners();
    findViewById(R.id.btn_title_back).setOnClickListener(this);
    editText.setOnClickListener(clickListener);
    editText.setOnTouchListener(touchListener);
    editText.setOnFocusChangeListener(focusListener);
    editText.addTextChangedListener(textWatcher);
    shareButton.setOnClickListener(this);
    scrollView.setOnResizeListener(new ComposeLayoutListener(this));
    scrollView.setOnTouchListener(new ComposeTouchListener(this));
  }

  private void updateShareButton() {
    if (this.shareToWeixin) {
      this.shareButton.setBackgroundDrawable(getResources().getDrawable(
          R.drawable.sns_share_wx_btn_bg_selected));
      Drawable drawable = getResources().getDrawable(R.drawable.sns_share_wx_btn_selected);
      if (drawable != null) {
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.shareButton.setCompoundDrawables(drawable, null, null, null);
      }
      // In the selected state only the icon shows; the unselected state restores the label.
      this.shareButton.setText("");
    } else {
      this.shareButton.setBackgroundDrawable(getResources().getDrawable(
          R.drawable.sns_share_wx_btn_bg_normal));
      Drawable drawable = getResources().getDrawable(R.drawable.sns_share_wx_btn_normal);
      if (drawable != null) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.shareButton.setCompoundDrawables(drawable, null, null, null);
      }
      this.shareButton.setText(getResources().getString(R.string.sns_compose_share_wx));
    }

  }

  private void handleShareIntent() {
    Intent intent = getIntent();
    if (intent == null)
      return;
    String mime = intent.getType();
    if (mime == null)
      return;

    // A single stream Uri is tried first; only if it is absent is the list form read. Uris that
    // resolve to no path are skipped.
    if (mime.startsWith("image/")) {
      ArrayList imgPathList = new ArrayList();
      Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
      if (uri != null) {
        String filePath = SystemUtils.getFilePathFromUri(this, uri);
        if (!TextUtils.isEmpty(filePath)) {
          imgPathList.add(filePath);
        }
      } else {
        ArrayList<Uri> listImgUri = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (listImgUri != null) {
          for (Uri imgUri : listImgUri) {
            if (imgUri != null) {
              String filePath = SystemUtils.getFilePathFromUri(this, imgUri);
              if (!TextUtils.isEmpty(filePath)) {
                imgPathList.add(filePath);
                // Caps at nine resolved paths. For example, twelve shared images keep the first
                // nine that resolve.
                if (imgPathList.size() >= 9) {
                  break;
                }
              }
            }
          }
        }
      }
      // addPhotos returns at once on an empty list, so an image share with no usable path changes
      // nothing.
      addPhotos(imgPathList);
    } else if (intent.getType().startsWith("text/plain")) {
      String textContent = intent.getStringExtra(Intent.EXTRA_TEXT);
      if (textContent != null && textContent.length() != 0) {
        editText.setText(textContent);
      }
    }
  }

  /**
   * The adapter is refreshed once after all paths are inserted, rather than once per photo.
   */
  private void addPhotos(ArrayList<String> selectedImgs) {
    if (selectedImgs == null || selectedImgs.size() == 0) {
      return;
    }
    // Set before the loop, so it becomes true even if every entry is null.
    hasPhotos = true;
    for (String imgPath : selectedImgs) {
      if (imgPath == null)
        continue;
      sendPath = imgPath;
      addSelectedPhoto();
    }
    photoAdapter.notifyDataSetChanged();
  }

  private void initUploader() {
    // Gets the input method manager, which the keyboard methods of the base class need.
    super.initInputMethod();
    uploader = new ImageTTUploader(this, R.string.sns_compose_title);
    portraitLoader = new ContactPortraitLoader(this, R.drawable.default_contact_icon, 0f);
    portraitLoader.setScreenWidth(300);
    if (getIntent() != null) {
      // Pre-selected paths from startComposeWithUrls.
      photoPaths = getIntent().getStringArrayListExtra("url_lst");
    }
    if (photoPaths == null) {
      photoPaths = new ArrayList();
    }
    // The add-photo placeholder is appended only while there is room. Nine incoming URLs leave no
    // placeholder.
    if (photoPaths.size() < 9) {
      photoPaths.add("new");
    }
    this.photoAdapter = new ComposeAdapter(this, photoPaths, this.portraitLoader);
    this.photoAdapter.setListener(new ComposePhotoPickListener(this));
    // photoGrid comes from initPhotoViews, so that must run first.
    this.photoGrid.setAdapter(photoAdapter);
  }

  private void initPhotoViews() {
    super.initViews();
    this.photoGrid = (TTGridView) findViewById(R.id.gridview_photo);
    this.emotionPanel = (LinearLayout) findViewById(R.id.layout_emotion);
    this.scrollView = (ResizeScrollView) findViewById(R.id.scrollview_whole);
    this.shareButton = (Button) findViewById(R.id.tc_share_btn);
  }

  private void updateSendButton() {
    boolean enable = true;
    // With no text and photoCount 1, send is disabled; with photoCount 2, or any typed character,
    // it is enabled.
    if (inputLength == 0 && photoCount <= 1){
      enable = false;
    }
    sendButton.setEnabled(enable);
  }

  public void setPhotoCount(int count) {
    this.photoCount = count;
    updateSendButton();
  }

  protected void startDeleteCropImagesTask() {
    if (uploadTask != null) {
      uploadTask.cancel(true);
      uploadTask = null;
    }
    uploadTask = (DeleteCropImagesTask) new DeleteCropImagesTask(this).execute(new Void[0]);
  }

  @Override
  protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
    AppLogger.debug(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:"
        + resultCode);
    ArrayList selectedImgs = null;
    switch (requestCode) {
    // Each returned path is inserted and the grid refreshed in turn.
    case 3025:// 返回选中的图片
      if (resultCode != RESULT_OK || data == null) {
        break;
      }
      selectedImgs = (ArrayList) data.getSerializableExtra("selected_imgs");
      if (selectedImgs == null || selectedImgs.size() <= 0) {
        break;
      }
      for (Iterator iterator = selectedImgs.iterator(); iterator.hasNext();) {
        sendPath = (String) iterator.next();
        addSelectedPhoto();
        photoAdapter.notifyDataSetChanged();
      }
      break;
    case 3026:// 从拍照
      // Returns without calling super.onActivityResult, unlike the other cases.
      if (resultCode != RESULT_OK) {
        return;
      }
      String fileUri = ImageTTUploader.getTakePhotoPath();
      Intent intent = new Intent(this, TTMsgSelectPic.class);
      // Passes the captured file to TTMsgSelectPic. Its result comes back with request code 3002.
      intent.putExtra("fileUri", fileUri);
      intent.putExtra("type", 3000);
      startActivityForResult(intent, 3002);
      break;
    case 3002: // 从 TTMsgSelectPic 返回
      if (resultCode == RESULT_OK && data != null) {
        sendPath = data.getStringExtra("mSendPath");
        // The result path must exist on disk; otherwise a toast shows and nothing is added.
        if (!SystemUtils.fileExists(sendPath)) {
          Toast.makeText(this, R.string.ttmsg_pic_size, Toast.LENGTH_SHORT).show();
          break;
        }
        addSelectedPhoto();
        this.photoAdapter.notifyDataSetChanged();
      }
      break;
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    // The base onClick would finish the activity on back, so back skips it and is handled below.
    if (v.getId() != R.id.btn_title_back) {
      super.onClick(v);
    }
    switch (v.getId()) {
    case R.id.btn_title_back:
      content = editText.getText().toString();
      // Content means trimmed text or more than one grid entry. One entry is just the placeholder
      // when there was room for it.
      if ((content != null && content.trim().length() > 0) || (photoPaths != null && photoPaths.size() > 1)) {
        showDialog(5);
      } else {
        startDeleteCropImagesTask();
      }
      break;
    case R.id.tc_send_button:
      content = editText.getText().toString();
      if ((content != null && content.trim().length() > 0) || (photoPaths != null && photoPaths.size() > 1)) {
        // The placeholder must not be sent, so it is removed from the end of the list.
        if ((photoPaths != null && photoPaths.size() > 0 && "new"
            .equals(photoPaths.get(photoPaths.size() - 1)))) {
          photoPaths.remove(photoPaths.size() - 1);
        }
        if (content == null || content.trim().length() <= 0) {
          // A post with photos and no text gets the default text from resources.
          content = this.getResources().getString(R.string.sns_compose_default);
        }
        boolean tempShare2wx = shareToWeixin;
        if (tempShare2wx && !WeChatShareHelper.getInstance().isApiSupported()) {
          Toast.makeText(this, R.string.sns_sharewx_not_support, Toast.LENGTH_SHORT).show();
          tempShare2wx = false;
        }
        // The id is kept so that onEvent can match the result of this send.
        shareTaskId = TransactionManager.nextTransId();
        SnsFacade.sendPictureShare(photoPaths, content, tempShare2wx, shareTaskId);
        super.hideInputMethod();
        // Closes the outer emoticon layout as well as the base panel, and restores the emotion
        // button.
        if (emotionLayout.getVisibility() == View.VISIBLE) {
          emotionPanel.setVisibility(View.GONE);
          emotionLayout.setVisibility(View.GONE);
          emotionButton.setVisibility(View.VISIBLE);
          keyboardButton.setVisibility(View.GONE);
        }
        if (hasPhotos) {
          Toast.makeText(this, R.string.sns_opt_success, Toast.LENGTH_SHORT).show();
        }
        // When sharing to WeChat, a non-cancelable progress dialog shows and the activity stays
        // open. Otherwise it finishes at once.
        if (tempShare2wx) {
          progressDialog = ProgressDialog.show(this, null,
              this.getString(R.string.sns_compose_wait), true, false);
          progressDialog.show();
        } else {
          finish();
        }
      } else {
        Toast.makeText(this, R.string.sns_comment_empty, Toast.LENGTH_SHORT).show();
      }
      break;
    case R.id.tc_share_btn:
      this.shareToWeixin = !this.shareToWeixin;
      updateShareButton();
      break;
    }
  }

  // 添加当前图片
  private void addSelectedPhoto() {
    if (photoPaths != null) {
      if (photoPaths.size() > 0 && photoPaths.size() < 9) {
        // Inserts before the last entry, the placeholder. For example, ["a","new"] with path "b"
        // becomes ["a","b","new"]. An empty list gets nothing.
        photoPaths.add(photoPaths.size() - 1, sendPath);
      } else if (photoPaths.size() == 9) {
        // At nine entries the last one is dropped and the path appended. So eight photos plus
        // "new" become nine photos, with no placeholder.
        photoPaths.remove(8);
        photoPaths.add(sendPath);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered first, so create events can reach onEvent while this screen lives.
    UIEventCenter.registerObserver(this);
    setContentView(R.layout.layout_sns_compose_activity);
    initPhotoViews();
    initUploader();
    bindEvents();
    this.updateShareButton();
    // Runs last because addPhotos needs photoAdapter and setText needs the bound editor.
    handleShareIntent();
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
    // Shown by back or the back button when there is content. The choices go to the ComposeDialog
    // listeners.
    case 5:
      dialog = new TTAlertDialog.Builder(this).setTitle(R.string.sns_compose_cancel_confirm_title)
          .setMessage(R.string.sns_compose_cancel_confirm_content)
          .setPositiveButton(R.string.sns_compose_cancel_confirm_ok, new ComposeDialogOkListener(this))
          .setNegativeButton(R.string.sns_compose_cancel_confirm_cancel, new ComposeDialogCancelListener(this))
          .create();
    break;
    case 6:
      dialog = new TTAlertDialog.Builder(this).setTitle(R.string.sns_compose_limit_title)
      .setMessage(R.string.sns_compose_limit_content)
      .setPositiveButton(R.string.sns_compose_limit_ok, new ComposeCancelListener(this))
      .create();
      break;
    default:
      // Unknown ids are left to the base class, as Android managed dialogs expect.
      dialog = super.onCreateDialog(id);
      break;
    }
    return dialog;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters so no further events reach a destroyed activity. The progress dialog is
    // dismissed so its window does not outlive the activity.
    UIEventCenter.unregisterObserver(this);
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    if (portraitLoader != null) {
      portraitLoader.stop();
    }
    if (uploader != null) {
      uploader = null;
    }
  }

  @Override
  public void onEvent(int stateId, int subStateCode, Object obj) {
    Bundle bundle;
    long uTaskId;
    switch (stateId) {
    default:
      break;
    case 16897:// 创建广播
      AppLogger.debug(TAG, "WEIBO_CREATE");
      if (obj != null) {
        bundle = (Bundle) obj;
        uTaskId = bundle.getLong("uTaskId");
        AppLogger.debug(TAG, "uTaskId = " + uTaskId + " m_uTaskId = " + shareTaskId
            + " paramInt2 = " + subStateCode);
        // A subStateCode of 0 posts message 1 to the handler. Any other value posts message 2.
        if (uTaskId != 0 && uTaskId == shareTaskId) {
          if (subStateCode == 0) {
            handler.sendEmptyMessage(1);
          } else {
            handler.sendEmptyMessage(2);
          }
        }
      }
      break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean dealed = false;
    // Back is always consumed here and never reaches the base onKeyDown. It first closes an open
    // emoticon panel, and otherwise acts like the back button.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      dealed = true;
      if (emotionLayout.getVisibility() == View.VISIBLE) {
        emotionPanel.setVisibility(View.GONE);
        emotionLayout.setVisibility(View.GONE);
        emotionButton.setVisibility(View.VISIBLE);
        keyboardButton.setVisibility(View.GONE);
      } else {
        content = editText.getText().toString();
        if ((content != null && content.trim().length() > 0) || (photoPaths != null && photoPaths.size() > 1))
          showDialog(5);
        else
          startDeleteCropImagesTask();
      }
    } else {
      dealed = super.onKeyDown(keyCode, event);
    }
    return dealed;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The loader is paused and resumed along with the activity. onDestroy stops it.
    if (portraitLoader != null) {
      portraitLoader.pause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (portraitLoader != null) {
      portraitLoader.resume();
    }
  }

  public static void startCompose(Context context) {
    // Both starters call StatisticsUtil.onActivityStart before launching, which pairs with the
    // stop that BaseSNSCommonActivity reports on destroy.
    StatisticsUtil.onActivityStart();
    Intent intent = new Intent(context, ComposeActivity.class);
    context.startActivity(intent);
  }

  public static void startComposeWithUrls(Context context, ArrayList lstUrl) {
    StatisticsUtil.onActivityStart();
    Intent intent = new Intent(context, ComposeActivity.class);
    // initUploader reads this list as the initial grid contents.
    intent.putStringArrayListExtra("url_lst", lstUrl);
    context.startActivity(intent);
  }
}
