/*
 * Static entry points that build and show the friend and profile dialogs: follow, unfollow,
 * blacklist, restore, report, third-party unbinding, gender, birthday and free-text profile edits.
 * Each show method attaches a small listener class from this package to the dialog's buttons or
 * list rows, and that listener performs the action when clicked. Most action dialogs first check
 * MessageInterface.isFriLoggedIn() and show a not-logged-in toast instead. Gender and birthday
 * picks live in static fields that persist between dialogs until release() clears them, so a
 * profile edit session should end with release().
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.CustomeDatePickDialog;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.uifriend.ProfileAreaSelActivity;
import com.quararex.tt.thirdauth.api.ThirdAuthType;
import com.quararex.tt.util.CallDialogs;
import com.quararex.tt.util.SystemUtils;

import java.util.Calendar;

public class FriendActionHelper {

    /**
     * Package-private static state shared by every dialog in the process: values picked in one
     * dialog survive until release() runs, and any class in this package can read or change them
     * directly.
     */
    static String pendingText;
    static int genderSelected;
    /**
     * When year, month and day are all zero, no birthday has been picked yet, and
     * showBirthdayDialog seeds one. The month is zero-based, like Calendar.MONTH.
     */
    static int selectedYear;
    static int selectedMonth;
    static int selectedDay;

    /**
     * Returns the value currently held in genderSelected, which is 0 after release().
     */
    public static int getSelectedGender() {
        return genderSelected;
    }

    /**
     * Forgets the picked text, gender and birthday, so the next edit session seeds its dialogs
     * from the profile again.
     */
    public static void release() {
        pendingText = null;
        genderSelected = 0;
        selectedYear = 0;
        selectedMonth = 0;
        selectedDay = 0;
    }

    /**
     * Opens ProfileAreaSelActivity with an explicit intent that carries no extras, so the area
     * screen receives nothing from here.
     */
    public static void openAreaSelector(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ProfileAreaSelActivity.class);
        context.startActivity(intent);
    }

    /**
     * Stores the caller's gender before the dialog is built so its listeners start from that
     * value; the list gets genderSelected - 1 as its checked index, so gender 2 highlights row
     * index 1.
     */
    public static void showGenderDialog(Context context, int selectedGender) {
        genderSelected = selectedGender;
        TTAlertDialog dialog = (new TTAlertDialog.Builder(
        		context)).setTitle(R.string.dialog_longclick_title)
                .setSingleChoiceItems(R.array.select_gender_dialog,
                        genderSelected - 1, new GenderSelectListener(context))
                .setPositiveButton(android.R.string.ok, new ProfileFieldListener(context))
                .setNegativeButton(android.R.string.cancel, new NoOpClickListener()).create();
        dialog.show();
    }

    /**
     * Variant with its own title and listeners and only an OK button; dismissal by back press or
     * outside touch is reported to the caller through cancelListener.
     */
    public static void showGenderDialogWithCancel(Context context, int selectedGender, DialogInterface.OnCancelListener cancelListener) {
        genderSelected = selectedGender;
        TTAlertDialog dialog = (new TTAlertDialog.Builder(
				context)).setTitle(R.string.dialog_select_gender)
				.setSingleChoiceItems(R.array.select_gender_dialog,genderSelected - 1, new GenderChoiceListener(context))
				.setPositiveButton(android.R.string.ok, new GenderSaveListener()).create();

        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        // OK starts disabled, and nothing in this method enables it again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Shows a free-text editor for the profile field named by key. setEditTitle picks the title,
     * SystemUtils.limitInputLength caps the content at maxContentLength, and LineLimitWatcher caps
     * it at maxLineCount lines. OK hands the text to InputConfirmClickListener.
     */
    public static void showEditCardDialog(Context context, int key, String value, int maxContentLength, int maxLineCount) {
        Dialog dialog = new Dialog(context, R.style.YinyuanDialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimationDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_edit_mycard, null);
        LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.main_layout);
        // Widens the layout to at least the dialog width that CallDialogs reports for this
        // context.
        int adaptWidth = CallDialogs.getDialogWidth(context);
        linearlayout.setMinimumWidth(adaptWidth);
        EditText editText = (EditText) view.findViewById(R.id.edittext_quick_number);

        SystemUtils.limitInputLength(maxContentLength, editText);

        // The watcher is added before the initial text is set, so an existing value is cut the
        // moment it loads; with maxLineCount 2, "a\nb\nc" loads as "a\nb".
        editText.addTextChangedListener(new LineLimitWatcher(editText, maxLineCount));

        TextView textview = (TextView) view.findViewById(R.id.textview_title);
        setEditTitle(textview, key);
        // A null value leaves the field empty.
        if (value != null) {
            editText.setText(value);
        }
        dialog.setContentView(view);
        dialog.show();
        // OK receives the dialog so it can dismiss it after saving; Cancel only dismisses it.
        view.findViewById(R.id.Btn_Invite_OK).setOnClickListener(new InputConfirmClickListener(editText, key, context, dialog));
        view.findViewById(R.id.Btn_Invite_Cancel).setOnClickListener(new DismissOnClickListener(dialog));

    }
  
    /**
     * Lists the block and report choices for userId. This method does no login check itself; the
     * report row checks login in BlackOrReportListener, and the block row checks it inside
     * showFollowDialog.
     */
    public static void showBlackOrReportDialog(Context context, long userId) {
        TTAlertDialog dialog = (new TTAlertDialog.Builder(
				context)).setTitle(R.string.group_select)
				.setItems(R.array.black_or_report_friend, new BlackOrReportListener(context, userId)).create();
        dialog.show();
    }

    /**
     * Asks before restoring a blacklisted user. Per RestoreConfirmListener, restoreType 1 moves
     * the user to followed, and any other value removes the user from the blacklist.
     */
    public static void showRestoreDialog(Context context, long userId, int requestTaskId, byte restoreType) {
        if (MessageInterface.isFriLoggedIn()) {
            TTAlertDialog dialog = (new TTAlertDialog.Builder(
					context)).setTitle(R.string.dialog_longclick_title)
					.setMessage(R.string.friend_restore_confirm)
					.setPositiveButton(R.string.alert_dialog_ok, new RestoreConfirmListener(restoreType, userId))
					.setNegativeButton(R.string.alert_dialog_cancel, new CancelDismissListener()).create();
            dialog.show();
        } else {
            Toast.makeText(context, R.string.friend_yinyuan_unlogin, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Chooses the confirmation text and listener pair from operationType; action reaches only the
     * follow branches, 1 and 5. An unlisted type shows nothing, and a logged-out user gets a toast
     * instead of a dialog.
     */
    public static void showFollowDialog(Context context, long userId, int operationType, int action) {
        if (MessageInterface.isFriLoggedIn()) {
            // 1 follow, 2 unfollow, 3 black, 4 unblack, 5 follow public user, 6 unfollow public user
            switch (operationType) {
                case 1: {
                    TTAlertDialog dialog = (new TTAlertDialog.Builder(
							context)).setTitle(R.string.dialog_longclick_title)
							.setMessage(R.string.friend_follow_confirm)
							.setPositiveButton(R.string.alert_dialog_ok, new FollowConfirmListener(userId, action))
							.setNegativeButton(R.string.alert_dialog_cancel, new FollowCancelListener()).create();
                    dialog.show();
                    break;
                }
                // Unlike the other branches, the unfollow dialog labels its OK button with
                // confirm_dialog_title.
                case 2: {
                    TTAlertDialog dialog = (new TTAlertDialog.Builder(
							context)).setTitle(R.string.dialog_longclick_title)
							.setMessage(R.string.friend_unfollow_confirm)
							.setPositiveButton(R.string.confirm_dialog_title, new UnfollowConfirmListener(userId))
							.setNegativeButton(R.string.alert_dialog_cancel, new UnfollowCancelListener()).create();
                    dialog.show();
                    break;
                }
                case 3: {
                    TTAlertDialog dialog = (new TTAlertDialog.Builder(
							context)).setTitle(R.string.dialog_longclick_title)
							.setMessage(R.string.friend_black_confirm)
							.setPositiveButton(R.string.alert_dialog_ok, new BlackConfirmListener(userId))
							.setNegativeButton(R.string.alert_dialog_cancel, new BlackCancelListener()).create();
                    dialog.show();
                    break;
                }
                case 4: {
                    TTAlertDialog dialog = (new TTAlertDialog.Builder(
							context)).setTitle(R.string.dialog_longclick_title)
							.setMessage(R.string.friend_unblack_confirm)
							.setPositiveButton(R.string.alert_dialog_ok, new UnblackConfirmListener(userId))
							.setNegativeButton(R.string.alert_dialog_cancel, new UnblackCancelListener()).create();
                    dialog.show();
                    break;
                }
                case 5: {
                    TTAlertDialog dialog = (new TTAlertDialog.Builder(
                            context)).setTitle(R.string.dialog_longclick_title)
                            .setMessage(R.string.public_follow_confirm)
                            .setPositiveButton(R.string.alert_dialog_ok, new PublicFollowConfirmListener(userId, action))
                            .setNegativeButton(R.string.alert_dialog_cancel, new PublicFollowCancelListener()).create();
                    dialog.show();
                    break;
                }
                case 6: {
                    TTAlertDialog dialog = (new TTAlertDialog.Builder(
                            context)).setTitle(R.string.dialog_longclick_title)
                            .setMessage(R.string.public_unfollow_confirm)
                            .setPositiveButton(R.string.alert_dialog_ok, new PublicUnfollowConfirmListener(userId))
                            .setNegativeButton(R.string.alert_dialog_cancel, new PublicUnfollowCancelListener()).create();
                    dialog.show();
                    break;
                }
                default:
                    break;
            }

        } else {
            Toast.makeText(context, R.string.friend_yinyuan_unlogin, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the unbind menu only for QQ and Sina types; any other type leaves arrayResId at 0, so
     * nothing appears. In ThirdAuthUnbindListener, row 0 sends message 201 to handler and row 1
     * opens showUnbindAgainDialog.
     */
    public static void showUnbindDialog(Context context, ThirdAuthType authType, Handler handler) {
        int arrayResId = 0;
        MessageInterface.getAccount();
        if (authType == ThirdAuthType.QQ_AUTH_TYPE) {
            arrayResId = R.array.third_array_qq_unbind;
        } else if (authType == ThirdAuthType.SINA_AUTH_TYPE) {
            arrayResId = R.array.third_array_weibo_unbind;
        }

        if (arrayResId != 0) {
            TTAlertDialog dialog = (new TTAlertDialog.Builder(
					context)).setTitle(R.string.group_select)
					.setItems(arrayResId, new ThirdAuthUnbindListener(handler, authType, context))
					.create();

            dialog.show();
        }


    }

    /**
     * Maps an edit-field key to its title string: key 19 gives friend_title_tele, and any key not
     * listed, such as 5, falls back to friend_title_default. Keys 2 and 3 are also the only keys
     * that InputConfirmClickListener stores.
     */
    private static void setEditTitle(TextView textView, int key) {
        switch (key) {
            case 2:
                textView.setText(R.string.friend_title_nick);
                break;
            case 9:
                textView.setText(R.string.friend_title_addr);
                break;
            case 17:
                textView.setText(R.string.friend_title_group);
                break;
            case 19:
                textView.setText(R.string.friend_title_tele);
                break;
            case 18:
                textView.setText(R.string.friend_title_email);
                break;
            case 3:
                textView.setText(R.string.friend_title_sign);
                break;
            case 16:
                textView.setText(R.string.friend_title_company);
                break;
            default:
                textView.setText(R.string.friend_title_default);
                break;
        }
    }


    // Accepts ages from 12 to 100, counted from 2014
    public static boolean isValidBirthYear(int year) {
        // With 2014 as the reference year, 2002 gives 12 and 1914 gives 100, so both are accepted,
        // while 2003 (11) and 1913 (101) are rejected.
        if (2014 - year <= 100 && 2014 - year >= 12) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the date picker at the birthday already picked in this session. If none has been
     * picked, it seeds from the account profile, and if the profile lacks a full birthday, from
     * today's month and day in 1990. BirthdayDateSetListener receives the result.
     */
    public static void showBirthdayDialog(Context context) {
        ContactProfile user = MessageInterface.getAccount();
        if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
            if (user != null && user.birthYear != 0 && user.birthMonth != 0 && user.birthDay != 0) {
                selectedYear = user.birthYear;
                // Profile months are one-based while the picker fields are zero-based, so a stored
                // 5 becomes 4.
                selectedMonth = user.birthMonth - 1;
                selectedDay = user.birthDay;
            } else {
                // Calendar.MONTH is already zero-based, so today's month and day go in unchanged;
                // only the year is fixed, at 1990.
                Calendar c = Calendar.getInstance();
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                selectedYear = 1990;
                selectedMonth = month;
                selectedDay = day;
            }
        }

        BirthdayDateSetListener listener = new BirthdayDateSetListener(context);
        new CustomeDatePickDialog(context, listener, selectedYear, selectedMonth, selectedDay).show();
    }

    /**
     * Lists report reasons with no title and no login check of its own. ReportTypeListener turns
     * rows 0 to 3 into report types 1 to 4.
     */
    public static void showReportDialog(Context context, long userId) {
        TTAlertDialog dialog = (new TTAlertDialog.Builder(context))
				.setItems(R.array.report_friend, new ReportTypeListener(userId)).create();
        dialog.show();
    }

    /**
     * Second confirmation before unbinding: OK passes handler and authType to AuthConfirmListener.
     * The builder's own show() is called, so no dialog reference is kept.
     */
    public static void showUnbindAgainDialog(Context context, ThirdAuthType authType, Handler handler) {
        (new TTAlertDialog.Builder(
				context)).setTitle(R.string.dialog_title)
				.setMessage(R.string.thirdauth_show_unbind_again_tip)
				.setPositiveButton(R.string.btn_ok, new AuthConfirmListener(handler, authType))
				.setNegativeButton(R.string.btn_cancel, new DismissDialogListener()).show();


    }

    /**
     * Tells the user the account cannot be unbound; its single OK button gets
     * DismissClickListener.
     */
    public static void showCannotUnbindDialog(Context context) {
        (new TTAlertDialog.Builder(
				context)).setTitle(R.string.dialog_title)
				.setMessage(R.string.thirdauth_can_not_unbind_tip)
				.setPositiveButton(R.string.btn_ok, new DismissClickListener()).show();
    }

    /**
     * Uses the same blacklist confirmation text as showFollowDialog type 3, but confirming also
     * toggles the call through BlackCallConfirmListener, so a non-null context must be a
     * FriendCallActivity.
     */
    public static void showBlackDialog(Context context, long userId) {
        if (MessageInterface.isFriLoggedIn()) {
            TTAlertDialog dialog = (new TTAlertDialog.Builder(
					context)).setTitle(R.string.dialog_longclick_title)
					.setMessage(R.string.friend_black_confirm)
					.setPositiveButton(R.string.alert_dialog_ok, new BlackCallConfirmListener(userId, context))
					.setNegativeButton(R.string.alert_dialog_cancel, new BlackCallCancelListener()).create();

            dialog.show();
        } else {
            Toast.makeText(context, R.string.friend_yinyuan_unlogin, Toast.LENGTH_SHORT).show();
        }


    }

}
