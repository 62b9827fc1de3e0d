/*
 * Base for SNS list screens. It holds the pull-to-refresh list, a drop-down popup, image loaders
 * and three background tasks. Each task lives in its own field, and starting it again first
 * cancels the running one with interruption. onDestroy cancels all three. onPause and onResume
 * pause and resume whichever loaders a subclass has created, and onResume also calls the
 * refreshData hook when snsManager is set. Marking or unmarking a post updates SnsFavorModule and
 * the WeiboInfo flag, then dispatches the same UI event with the updated object.
 */
package com.quararex.tt.sns.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.sns.baseui.PullToRefreshListView;
import com.quararex.tt.sns.module.SnsFavorModule;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.photo.PhotoLoader;

public class BaseSNSActivity extends BaseSNSCommonActivity {
  protected PopupWindow popupWindow;
  protected PullToRefreshListView listView;
  protected ImageView imageView;
  protected PhotoLoader snsManager;
  protected FriendPicLoader friendList;
  protected ContactPortraitLoader portraitLoader;
  protected Bitmap imageBitmap;
  protected Bitmap thumbnailBitmap;
  protected RelativeLayout anchorLayout;
  protected Button actionButton;
  protected long lastUpdateTime;
  /**
   * Each task field is non-null only while its task was last started and not yet cancelled.
   */
  private DetailLoadTask favoriteTask;
  private ComposeAvatarTask loadTask;
  private CommentDeleteTask deleteTask;

  void startDeleteTask(Bundle arguments) {
    // Keeps at most one delete task: the old one is cancelled and dropped before the new one runs
    // with the given arguments.
    if (deleteTask != null) {
      deleteTask.cancel(true);
      deleteTask = null;
    }
    deleteTask = new CommentDeleteTask(this);
    deleteTask.execute(arguments);
  }

  protected void setScrollListener() {
    // Gives scroll callbacks of the list to a listener that holds this activity. listView must be
    // set first.
    this.listView.setScrollingListener(new SNSActivityStateListener(this));
  }

  protected void showDeleteDialog(Context context, Bundle bundle) {
    TTAlertDialog.Builder builder = new TTAlertDialog.Builder(context);
    builder.setTitle(R.string.sns_text_title);
    // The item list comes from the string array. The selection and the bundle go to
    // BaseSNSDialogListener.
    builder.setItems(R.array.sns_text_delete, new BaseSNSDialogListener(this, bundle));
    builder.create().show();
  }

  // 供子类覆盖，恢复时调用
  protected void refreshData() {
  }

  public void markFavorite(WeiboInfo weibo) {
    // The favourite is stored by the pair sdid and weiboId. The in-memory flag is set to match,
    // and then the event carries the same object to observers.
    SnsFavorModule.getInstance().addFavor(weibo.sdid, weibo.weiboId);
    weibo.favored = true;
    UIEventCenter.dispatchEvent(16901, 0, weibo);
  }

  protected void startLoadTask() {
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
    loadTask = (ComposeAvatarTask) new ComposeAvatarTask(this).execute(new Void[0]);
  }

  public void unmarkFavorite(WeiboInfo weibo) {
    SnsFavorModule.getInstance().delFavor(weibo.sdid, weibo.weiboId);
    weibo.favored = false;
    UIEventCenter.dispatchEvent(16901, 0, weibo);
  }

  protected void startFavoriteTask(WeiboInfo weibo) {
    if (favoriteTask != null) {
      favoriteTask.cancel(true);
      favoriteTask = null;
    }
    // The post is passed as the single argument of the task.
    favoriteTask = (DetailLoadTask) new DetailLoadTask(this).execute(new WeiboInfo[] { weibo });
  }

  protected void togglePopup() {
    // Does nothing until a subclass creates popupWindow. Otherwise each call flips it between
    // shown under anchorLayout and dismissed.
    if (popupWindow != null) {
      if (!popupWindow.isShowing()){
        popupWindow.showAsDropDown(anchorLayout);
      } else {
        popupWindow.dismiss();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (favoriteTask != null) {
      favoriteTask.cancel(true);
      favoriteTask = null;
    }
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
    if (deleteTask != null) {
      deleteTask.cancel(true);
      deleteTask = null;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Each loader is optional, so the null checks let subclasses create only the ones they use.
    if (friendList != null) {
      friendList.pause();
    }
    if (snsManager != null) {
      snsManager.pause();
    }
    if (portraitLoader != null) {
      portraitLoader.pause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (friendList != null) {
      friendList.resume();
    }
    if (snsManager != null) {
      snsManager.resume();
      refreshData();
    }
    if (portraitLoader != null) {
      portraitLoader.resume();
    }
  }
}
