/*
 * Builds and shows the friend-feature dialogs, wiring each button to a small listener class in
 * this package. showCallFailDialog and showRelationConfirmDialog use TTAlertDialog. The other
 * methods inflate a layout into a plain Dialog on a YinyuanActivity, set its searching flag to
 * true and unregister its shake listener. Their close, cancel and leave listeners undo that state,
 * either by clearing the flag and re-registering the listener or by finishing the activity. Each
 * of these dialogs therefore has to end through one of its listeners for shake detection to
 * resume.
 */
package com.quararex.tt.friend.actions;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.friend.YinyuanActivity;
import com.quararex.tt.friend.dataprovider.PropsInfoProvider;
import com.quararex.tt.friend.protocol.FriendOperationExtra;
import com.quararex.tt.friend.protocol.FriendSuggestionItem;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;

public class YinyuanDialogs
{

    public static void showCallFailDialog(Context ctx)
    {
        (new TTAlertDialog.Builder(ctx)).setTitle(R.string.friend_call_fail_title).setMessage(R.string.friend_call_fail_content).setPositiveButton(R.string.friend_call_fail_btn, new CallFailOkListener()).create().show();
    }

    /**
     * When chat is not ready, it shows only a short toast and no dialog. opCode 1 confirms
     * addFocus, 2 removeFocus, 3 addBlack and 4 removeBlack. Each confirm listener captures
     * sndaId, and each cancel listener only dismisses. Any other opCode shows nothing.
     */
    public static void showRelationConfirmDialog(Context ctx, long sndaId, int opCode)
    {
        if(!MakeFriendAccountFacade.isChatReady())
        {
            Toast.makeText(ctx, R.string.friend_yinyuan_unlogin, Toast.LENGTH_SHORT).show();
            return;
        }
        switch(opCode)
        {
        case 1:
            (new TTAlertDialog.Builder(ctx)).setTitle(R.string.dialog_longclick_title).setMessage(R.string.friend_follow_confirm).setPositiveButton(R.string.alert_dialog_ok, new FollowConfirmListener(sndaId)).setNegativeButton(R.string.alert_dialog_cancel, new FollowCancelListener()).create().show();
            return;

        case 2:
            (new TTAlertDialog.Builder(ctx)).setTitle(R.string.dialog_longclick_title).setMessage(R.string.friend_unfollow_confirm).setPositiveButton(R.string.alert_dialog_ok, new UnfollowConfirmListener(sndaId)).setNegativeButton(R.string.alert_dialog_cancel, new UnfollowCancelListener()).create().show();
            return;

        case 3:
            (new TTAlertDialog.Builder(ctx)).setTitle(R.string.dialog_longclick_title).setMessage(R.string.friend_black_confirm).setPositiveButton(R.string.alert_dialog_ok, new BlackConfirmListener(sndaId)).setNegativeButton(R.string.alert_dialog_cancel, new BlackCancelListener()).create().show();
            return;

        case 4:
            (new TTAlertDialog.Builder(ctx)).setTitle(R.string.dialog_longclick_title).setMessage(R.string.friend_unblack_confirm).setPositiveButton(R.string.alert_dialog_ok, new UnblackConfirmListener(sndaId)).setNegativeButton(R.string.alert_dialog_cancel, new UnblackCancelListener()).create().show();
            break;
        }
    }

    /**
     * The dialog is shown before searching is set and the shake listener is removed. The close
     * button and the cancel path each restore both.
     */
    public static void showNothingDialog(YinyuanActivity act)
    {
        Dialog dialog = new Dialog(act, R.style.YinyuanDialog);
        View view = LayoutInflater.from(act).inflate(R.layout.layout_yinyuan_getnothing_dialog, null);
        dialog.setContentView(view);
        dialog.show();
        act.searching = true;
        act.unregisterShakeListener();
        ((Button)view.findViewById(R.id.btn_close)).setOnClickListener(new NothingCloseListener(act, dialog));
        dialog.setOnCancelListener(new NothingCancelListener(act));
    }

    public static void showAddTimeDialog(YinyuanActivity act, int propsId)
    {
        Dialog dialog = new Dialog(act, R.style.YinyuanDialog);
        View view = LayoutInflater.from(act).inflate(R.layout.layout_yinyuan_getaddtime_dialog, null);
        TextView dovi = (TextView)view.findViewById(R.id.tv_describe);
        // The props title looked up by propsId is the single format argument of
        // yinyuan_jiashifu_get.
        String propName = PropsInfoProvider.getTitleById(act, propsId);
        dovi.setText(act.getResources().getString(R.string.yinyuan_jiashifu_get, new Object[] {
            propName
        }));
        dialog.setContentView(view);
        dialog.show();
        act.searching = true;
        act.unregisterShakeListener();
        ((Button)view.findViewById(R.id.btn_close)).setOnClickListener(new AddTimeCloseListener(act, dialog));
        dialog.setOnCancelListener(new AddTimeCancelListener(act));
    }

    /**
     * Here the state is changed and every listener is attached before show(), which runs last once
     * the texts are filled. A null title or content keeps the layout's own text. oprationExtra
     * itself is dereferenced, so it must not be null.
     */
    public static void showDrawInfoDialog(YinyuanActivity act, FriendOperationExtra oprationExtra)
    {
        Dialog dialog = new Dialog(act, R.style.YinyuanDialog);
        View view = LayoutInflater.from(act).inflate(R.layout.layout_yinyuan_drawinfo, null);
        dialog.setContentView(view);
        act.searching = true;
        act.unregisterShakeListener();
        ((Button)view.findViewById(R.id.btn_close)).setOnClickListener(new DrawInfoCloseListener(act, dialog));
        // Cancel uses YinyuanCancelListener, which resets the same state as the close button
        // without dismissing explicitly.
        dialog.setOnCancelListener(new YinyuanCancelListener(act));
        TextView title = (TextView)view.findViewById(R.id.tv_title);
        if(oprationExtra.title != null)
            title.setText(oprationExtra.title);
        TextView content = (TextView)view.findViewById(R.id.tv_content);
        if(oprationExtra.content != null)
            content.setText(oprationExtra.content);
        dialog.show();
    }

    /**
     * The description is filled only when YinyuanActivity.pendingYinyuan is set, using its type as
     * the props id. Otherwise the layout's text stays. The props cancel sent from btn_cancel uses
     * the parameter y, not pendingYinyuan.
     */
    public static void showLeaveDialog(YinyuanActivity act, FriendSuggestionItem y)
    {
        Dialog dialog = new Dialog(act, R.style.YinyuanDialog);
        View view = LayoutInflater.from(act).inflate(R.layout.layout_yinyuan_leave_dialog, null);
        if(YinyuanActivity.pendingYinyuan != null)
        {
            TextView dovi = (TextView)view.findViewById(R.id.tv_describe);
            String propName = PropsInfoProvider.getTitleById(act, YinyuanActivity.pendingYinyuan.type);
            dovi.setText(act.getResources().getString(R.string.leave_yinyuan_dialog_note, new Object[] {
                propName
            }));
        }
        dialog.setContentView(view);
        act.unregisterShakeListener();
        act.searching = true;
        ((Button)view.findViewById(R.id.btn_close)).setOnClickListener(new YinyuanCloseListener(act, dialog));
        // Both leave buttons share one checkbox, and each reads its state when clicked.
        CheckBox nonote = (CheckBox)view.findViewById(R.id.cb_nonoteanymore);
        ((Button)view.findViewById(R.id.btn_cancel)).setOnClickListener(new LeaveNoteConfirmListener(nonote, y, act, dialog));
        ((Button)view.findViewById(R.id.btn_ok)).setOnClickListener(new LeaveOkListener(nonote, act, dialog));
        // Cancelling keeps the activity open, as btn_close does, while btn_cancel and btn_ok
        // finish it.
        dialog.setOnCancelListener(new LeaveCancelListener(act));
        dialog.show();
    }
}
