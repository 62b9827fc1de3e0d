/*
 * Called with one method for each connection state of the chat list title area. The failure
 * states, connect fail and no net, are the only ones that show regingLayout and set regFailedIcon
 * and regingText. Need reg is the only state that shows unregBanner, and logining is the only one
 * that shows loginProgress. Each method writes its state to the log before changing views.
 */
package com.quararex.tt.chat.ui;

import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

/**
 * Switches the chat list title area between connection states. Every method sets loginProgress,
 * the title, unregBanner and regingLayout, so each call fully replaces the previous state.
 */
public class ChatListStateView
{
  final ChatListActivity activity;
  /**
   * Every view change in this class goes through this reference.
   */
  private ChatListActivity chatActivity;

  public ChatListStateView(ChatListActivity activity, ChatListActivity chatActivity)
  {
    this.activity = activity;
    this.chatActivity = chatActivity;
  }

  /**
   * Uses the same title as showNoNet and differs from it only in the text shown in regingLayout.
   */
  public void showConnectFail()
  {
    AppLogger.info("ChatListActivity", "showConnectFail");
    this.chatActivity.loginProgress.setVisibility(View.GONE);
    this.chatActivity.titleText.setText(R.string.ttmsg_login_nonet_title);
    this.chatActivity.unregBanner.setVisibility(View.GONE);
    this.chatActivity.regingLayout.setVisibility(View.VISIBLE);
    this.chatActivity.regFailedIcon.setVisibility(View.VISIBLE);
    this.chatActivity.regFailedIcon.setVisibility(View.VISIBLE);
    this.chatActivity.regingText.setText(R.string.ttmsg_login_connect_fail);
  }

  /**
   * The logged-in state hides the progress, the banner and regingLayout, and puts the call log tab
   * string in the title.
   */
  public void showLogin()
  {
    AppLogger.info("ChatListActivity", "showLogin");
    this.chatActivity.loginProgress.setVisibility(View.GONE);
    this.chatActivity.titleText.setText(R.string.friend_tab_calllog);
    this.chatActivity.unregBanner.setVisibility(View.GONE);
    this.chatActivity.regingLayout.setVisibility(View.GONE);
  }

  /**
   * While logging in, only the progress indicator is visible, next to the logging-in title.
   */
  public void showLogining()
  {
    AppLogger.info("ChatListActivity", "showLogining");
    this.chatActivity.loginProgress.setVisibility(View.VISIBLE);
    this.chatActivity.titleText.setText(R.string.ttmsg_login_title);
    this.chatActivity.unregBanner.setVisibility(View.GONE);
    this.chatActivity.regingLayout.setVisibility(View.GONE);
  }

  /**
   * Shows unregBanner and hides the progress and regingLayout.
   */
  public void showNeedReg()
  {
    AppLogger.info("ChatListActivity", "showNeedReg");
    this.chatActivity.loginProgress.setVisibility(View.GONE);
    this.chatActivity.titleText.setText(R.string.ttmsg_un_register);
    this.chatActivity.unregBanner.setVisibility(View.VISIBLE);
    this.chatActivity.regingLayout.setVisibility(View.GONE);
  }

  /**
   * Shows regingLayout with the failed icon and the no-network text.
   */
  public void showNoNet()
  {
    AppLogger.info("ChatListActivity", "showNoNet");
    this.chatActivity.loginProgress.setVisibility(View.GONE);
    this.chatActivity.titleText.setText(R.string.ttmsg_login_nonet_title);
    this.chatActivity.unregBanner.setVisibility(View.GONE);
    this.chatActivity.regingLayout.setVisibility(View.VISIBLE);
    this.chatActivity.regFailedIcon.setVisibility(View.VISIBLE);
    this.chatActivity.regingText.setText(R.string.ttmsg_login_nonet);
  }
}
