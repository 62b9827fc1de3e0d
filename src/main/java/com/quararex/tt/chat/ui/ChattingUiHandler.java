/*
 * Applies the results of chat, group, friend, vote and report operations to the ChattingActivity's
 * views, with each message code choosing one branch. Several branches read a Bundle from msg.obj.
 * Those that carry a user id compare it with targetId first, so events for another chat change
 * nothing. The handler also runs two timed sequences. Code 401 tears down the auto popup after its
 * slide-out animation ends. Code 500 starts the voice hint animation and schedules 501 to stop it.
 */
package com.quararex.tt.chat.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.newmessage.account.ResultFlag;
import com.quararex.tt.newmessage.account.TimedConfig;
import com.quararex.tt.newmessage.dataprovider.TTMsgData;
import com.quararex.tt.newmessage.friendlist.NewsInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.util.AppLogger;

/**
 * Handler for updating UI.
 */
class ChattingUiHandler extends Handler {

    /**
     * This is the activity whose fields and views every branch reads and updates.
     */
    final ChattingActivity activity;

    ChattingUiHandler(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLogger.debug("ChattingActivity", "mUIHandler.handleMessage() msg.what=" + msg.what);

        switch (msg.what) {

            // Marks history as loading and asks ChatInfoInvoke for history, using the first entry
            // of messageHistory as the anchor and 20 as the count. messageHistory must hold at
            // least one entry here.
            case 100:
                activity.historyLoading = true;
                ChatMessage historyItem = activity.messageHistory.get(0);
                ChatInfoInvoke.postLastChatItem(historyItem, 20);
                break;

            // Rebinds the message list rows so that they show changed data.
            case 101:
                activity.messageListAdapter.notifyDataSetChanged();
                break;

            // 群操作结果提示
            case 201:
                // msg.obj must be a Bundle with the int keys result and accType. A missing key
                // reads as 0, and 0 matches no toast branch.
                Bundle data = (Bundle) msg.obj;
                int result = data.getInt("result");
                int accType = data.getInt("accType");
                // Only accType 3 shows a toast. Each listed result picks a string, and results 3
                // and 7 share group_opt_failed_invalid. Any other result is silent. The result is
                // also passed to getString as a format argument.
                if (accType == 3) {
                    if (result == 255) {
                        Toast.makeText(activity, activity.getString(
                                R.string.group_opt_outtime, result), Toast.LENGTH_SHORT).show();
                    } else if (result == 2) {
                        Toast.makeText(activity, activity.getString(
                                R.string.group_opt_failed, result), Toast.LENGTH_SHORT).show();
                    } else if (result == 3) {
                        Toast.makeText(activity, activity.getString(
                                R.string.group_opt_failed_invalid, result), Toast.LENGTH_SHORT)
                                .show();
                    } else if (result == 4) {
                        Toast.makeText(activity, activity.getString(
                                R.string.group_opt_failed_full, result), Toast.LENGTH_SHORT).show();
                    } else if (result == 7) {
                        Toast.makeText(activity, activity.getString(
                                R.string.group_opt_failed_invalid, result), Toast.LENGTH_SHORT)
                                .show();
                    } else if (result == 8) {
                        Toast.makeText(activity, activity.getString(
                                R.string.group_opt_failed_disband, result), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;

            case 8202:
                // The isFriend check means a repeated message does not run the mode switch again.
                if (!activity.isFriend) {
                    activity.enterFriendMode();
                }
                break;

            case 8203:
                // This only leaves friend mode. A chat that is already in stranger mode is left as
                // it is.
                if (activity.isFriend) {
                    activity.enterStrangerMode();
                }
                break;

            case 8204:
                activity.showInvitation();
                break;

            case 8205:
                // Unlike 8203, this enters stranger mode without checking isFriend. It also
                // refreshes the expression grid when that adapter exists.
                activity.enterStrangerMode();
                if (activity.expressionAdapter != null) {
                    activity.expressionAdapter.notifyDataSetChanged();
                }
                break;

            case 8206:
                // Group chats show the group title and a member count in parentheses; for example,
                // 12 members gives "(12)". A count of 0 or less hides the count view. One-to-one
                // chats show only the user title.
                if (activity.isGroupChat) {
                    activity.titleText.setText(ChatTextFormatter.getGroupTitle(activity.targetId));

                    int memberCount = GroupDataProvider.getMemberCount(activity.targetId);
                    if (memberCount > 0) {
                        activity.memberCountText.setVisibility(View.VISIBLE);
                        activity.memberCountText.setText("(" + memberCount + ")");
                    } else {
                        activity.memberCountText.setVisibility(View.GONE);
                    }

                } else {
                    activity.titleText.setText(ChatTextFormatter.getUserTitle(activity.targetId));
                }

                // Every non-friend chat also gets the stranger banner, filled with the user title,
                // whether or not it is a group chat.
                if (!activity.isFriend) {
                    String strFriend = ChatTextFormatter.getUserTitle(activity.targetId);
                    activity.strangerNameText
                            .setText(String.format(activity.getString(R.string.ttmsg_stranger_name),
                                    strFriend));
                }
                break;

            case 20528:
                // This does the same title and count refresh as 8206, but only while the group id
                // is still known to GroupDataProvider. refreshGroupViews runs in either case, and
                // one-to-one chats ignore this message.
                if (activity.isGroupChat) {
                    if (GroupDataProvider.containsGroupId(activity.targetId)) {
                        activity.titleText.setText(ChatTextFormatter.getGroupTitle(activity.targetId));
                        int memberCount = GroupDataProvider.getMemberCount(activity.targetId);
                        if (memberCount > 0) {
                            activity.memberCountText.setVisibility(View.VISIBLE);
                            activity.memberCountText.setText("(" + memberCount + ")");
                        } else {
                            activity.memberCountText.setVisibility(View.GONE);
                        }
                    }
                    activity.refreshGroupViews();
                }
                break;

            case 8215:
                Bundle checkData = (Bundle) msg.obj;
                long checkUid = checkData.getLong("uId");
                TTMsgData ttData = (TTMsgData) checkData.getSerializable("chkData");
                // The TTMsgData is checked only when its uId is this chat's target.
                if (checkUid == activity.targetId) {
                    activity.chkLocalTTMsgEntry(ttData);
                }
                break;

            case 8216:
                Bundle focusData = (Bundle) msg.obj;
                if (focusData.getLong("uId") == activity.targetId) {
                    int ret = focusData.getInt("nResult");
                    int checkType = focusData.getInt("nChkType");
                    // Results 1 and 13 both switch to friend mode and leave the switch. Any other
                    // result shows a failure toast, but only when nChkType is 2.
                    if (ret == 1 || ret == 13) {
                        activity.enterFriendMode();
                        break;
                    }

                    if (checkType == 2) {
                        Toast.makeText(
                                activity,
                                activity.getString(
                                        R.string.friend_addfocus_fail_toast, ret), Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                break;

            case 8228:
                TimedConfig voteInfo = (TimedConfig) ((Bundle) msg.obj).getSerializable("voteInfo");
                // A null voteInfo, or one for another id, changes nothing. An active entry shows
                // the vote bar with its label. When the label is null or empty, the bar falls back
                // to a tip built from the target's user name. An inactive entry hides the bar.
                if (voteInfo != null && voteInfo.id == activity.targetId) {
                    if (voteInfo.isActive()) {
                        String s = voteInfo.label;
                        if (s == null || s.length() == 0) {
                            s = activity.getString(R.string.public_vote_tip, UserInfoInterface
                                    .getUserInfo(activity.targetId).name);
                        }
                        activity.voteLayout.setVisibility(View.VISIBLE);
                        activity.voteTipText.setText(s);
                    } else {
                        activity.voteLayout.setVisibility(View.GONE);
                    }
                }
                break;

            case 8229:
                Bundle voteData = (Bundle) msg.obj;
                if (voteData.getLong("uId") == activity.targetId) {
                    ResultFlag flag = (ResultFlag) voteData.getSerializable("publicVoteResult");
                    // On success the bar is hidden, and the result's message is shown, or a
                    // default string when that message is null or empty. On failure the vote
                    // button is enabled and a fixed failure toast is shown.
                    if (flag.success) {
                        String s = flag.message;
                        if (s == null || s.length() == 0) {
                            s = activity.getString(R.string.public_vote_success);
                        }
                        activity.voteLayout.setVisibility(View.GONE);
                        Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                    } else {
                        activity.voteButton.setEnabled(true);
                        Toast.makeText(activity, R.string.public_vote_fail, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;

            case 8214:
                Toast.makeText(activity, R.string.report_user_success,
                        Toast.LENGTH_SHORT).show();
                break;

            case 4128:
                // a public account picture saved (PublicPicModule): its rows are bound again
                activity.messageListAdapter.notifyDataSetChanged();
                break;

            case 4121:
                Bundle bundle = (Bundle) msg.obj;
                // Missing pid or msgId keys read as 0. The list is rebound after the favorite is
                // unmarked so that the row shows the change.
                long _threadId = bundle.getLong("pid", 0);
                long _messageId = bundle.getLong("msgId", 0);
                NewsInterface.getInstance().unmarkFavorite(_threadId, _messageId);
                activity.messageListAdapter.notifyDataSetChanged();
                break;

            case 401:
                // This message arrives from AnimationEndListener. Any pending
                // hideAutoPopupRunnable is dropped, and the finished animation is cleared from the
                // popup before it is set to GONE.
                activity.uiHandler.removeCallbacks(activity.hideAutoPopupRunnable);
                activity.autoPopupView.clearAnimation();
                activity.autoPopupView.invalidate();
                activity.autoPopupView.setVisibility(View.GONE);
                break;

            /** 显示提示动画, 2960ms 后停止 */
            case 500:

                // Start is skipped while the animation is already running, but 501 is scheduled on
                // every 500, so several 500s in a row queue several stops.
                activity.noteVoiceView.setVisibility(View.VISIBLE);
                if (activity.noteVoiceAnimation != null && !activity.noteVoiceAnimation.isRunning()) {
                    activity.noteVoiceAnimation.start();
                }
                activity.uiHandler.sendEmptyMessageDelayed(501, 2960);
                break;

            /** 停止提示动画 */
            case 501:

                activity.noteVoiceView.setVisibility(View.GONE);
                // Stopping only a running animation means a second 501 just sets the view to GONE
                // again.
                if (activity.noteVoiceAnimation != null && activity.noteVoiceAnimation.isRunning()) {
                    activity.noteVoiceAnimation.stop();
                }
                break;
            default:
                break;
        }

    }

};
