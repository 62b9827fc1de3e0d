/*
 * Shared helpers for the auth screens, covering three jobs: showing alert and confirm dialogs,
 * validating user input, and starting the next activity. Each check method shows a short toast for
 * the first problem it finds and returns false. Callers can therefore chain the checks, stop at
 * the first false, and show no message of their own. The dialog methods wire their buttons to
 * small listener classes in this package, which call back into the launch methods here. For
 * example, OK in the not-registered dialog leads to launchRegisterActivity. Launch methods pass
 * the phone number under the extra key "number".
 */
package com.quararex.tt.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.ui.FirstLoginActivity;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.util.AppLogger;

public class AuthUtils {

    /**
     * Resolves the string resource against the activity and delegates, so the alert has the same
     * fixed title and single OK button as showAlert.
     */
    public static void showAlertResource(Activity activity, int idResString) {
        showAlert(activity, activity.getString(idResString));
    }

    public static void showAlert(Activity activity, String message) {
        // The title is fixed and only the message varies. A null positive listener attaches no
        // click action of its own.
        new TTAlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }

    /**
     * The type value is not read here. It travels through RegisterConfirmListener into the
     * SmsCodeActivity intent. The number is formatted into the confirm message.
     */
    public static void showRegisterConfirmDialog(Activity activity, String number, int type) {
        new TTAlertDialog.Builder(activity)
                .setTitle(R.string.new_register_dialog_title)
                .setMessage(
                        activity.getString(R.string.new_register_dialog_code_confirm,
                                number))
                .setPositiveButton(R.string.new_register_dialog_ok,
                        new RegisterConfirmListener(activity, number, type))
                .setNegativeButton(R.string.new_register_dialog_cancel,
                        new ConfirmCancelListener())
                .show();
    }

    /**
     * Whitespace-only input counts as empty, so " 12 " passes while "   " and null fail with a
     * toast. The caller's string is not trimmed.
     */
    public static boolean checkCodeNotEmpty(Context context, String input) {
        boolean hasInput = false;
        if (input != null && !TextUtils.isEmpty(input.trim())) {
            hasInput = true;
        } else {
            Toast.makeText(context, R.string.code_cannot_be_null, Toast.LENGTH_SHORT).show();
        }

        return hasInput;
    }

    /**
     * OK opens login with this number and finishes the activity; Cancel only dismisses the dialog.
     */
    public static void showAlreadyRegisteredDialog(Activity activity, String number) {
        new TTAlertDialog.Builder(activity)
                .setTitle(R.string.new_register_dialog_title)
                .setMessage(R.string.auth_register_already)
                .setPositiveButton(R.string.new_register_dialog_ok,
                        new AlreadyRegisteredConfirmListener(activity, number))
                .setNegativeButton(R.string.new_register_dialog_cancel,
                        new AlreadyRegisteredCancelListener())
                .show();
    }

    /**
     * OK opens registration with this number and finishes the activity; Cancel only dismisses the
     * dialog.
     */
    public static void showNotRegisteredDialog(Activity activity, String number) {
        new TTAlertDialog.Builder(activity)
                .setTitle(R.string.new_register_dialog_title)
                .setMessage(R.string.auth_login_noalready)
                .setPositiveButton(R.string.new_register_dialog_ok,
                        new NotRegisteredConfirmListener(activity, number))
                .setNegativeButton(R.string.new_register_dialog_cancel,
                        new NotRegisteredCancelListener())
                .show();
    }

    /**
     * The availability test takes no context; the context here is used only to show the toast.
     */
    public static boolean checkNetworkAvailable(Context context) {
        boolean isAvailable = false;
        if (NetWorkUtil.isNetWorkAvailable()) {
            isAvailable = true;
        } else {
            Toast.makeText(context, R.string.ttmsg_login_nonet, Toast.LENGTH_SHORT).show();
        }

        return isAvailable;
    }

    /**
     * Only the first character and the length of the trimmed input are checked: it must start with
     * 1 and be exactly 11 characters. Each failure picks its own toast. For example, "13800" is
     * too short, "0123" gets the leading-zero message, and "2..." gets the start-with-one message.
     */
    public static boolean checkPhoneNumber(Context context, String number) {
        boolean isNumber = false;
        if (number != null && !TextUtils.isEmpty(number.trim())) {
            // Reassigning the parameter affects only this method, so the caller still holds the
            // untrimmed value.
            number = number.trim();
            if (number.startsWith("1")) {
                if (number.length() == 11) {
                    isNumber = true;
                } else {
                    if (number.length() < 11) {
                        Toast.makeText(context, R.string.newoa_prompt_short, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.newoa_prompt_long, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // A leading 0 gets its own message, separate from any other wrong first character.
                if (number.startsWith("0")) {
                    Toast.makeText(context, R.string.newoa_prompt_zeroplus, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(context, R.string.newoa_prompt_start_one, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(context, R.string.newoa_prompt_nonumber, Toast.LENGTH_SHORT).show();
        }

        return isNumber;
    }

    /**
     * Length is measured after trimming and must be within 6 to 20 inclusive. So 6 and 20 pass, 5
     * gets the too-short toast, and 21 gets the too-long one.
     */
    public static boolean checkPasswordLength(Context context, String password) {
        boolean isLegal = false;
        if (password != null && !TextUtils.isEmpty(password.trim())) {
            int len = password.trim().length();
            if (len < 6 || len > 20) {
                if (len < 6) {
                    Toast.makeText(context, R.string.newoa_prompt_password_short,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.newoa_prompt_password_long,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                isLegal = true;
            }
        } else {
            Toast.makeText(context, R.string.newoa_prompt_nopassword, Toast.LENGTH_SHORT).show();
        }

        return isLegal;
    }

    /**
     * Uses the same trimmed 6 to 20 rule as checkPasswordLength, but with toasts worded for the
     * old-password field.
     */
    public static boolean checkOldPassword(Context context, String password) {
        boolean isLegal = false;
        if (password != null && !TextUtils.isEmpty(password.trim())) {
            int len = password.trim().length();
            if (len < 6 || len > 20) {
                if (len < 6) {
                    Toast.makeText(context, R.string.newoa_prompt_oldpassword_short,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.newoa_prompt_oldpassword_long,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                isLegal = true;
            }
        } else {
            Toast.makeText(context, R.string.newoa_prompt_no_oldpassword, Toast.LENGTH_SHORT)
                    .show();
        }
        return isLegal;
    }

    /**
     * showReg is sent under the extra key "showDialog", so the receiving activity must read that
     * key.
     */
    public static void launchLoginActivity(Context context, String number, boolean showReg) {
        AppLogger.debug("AuthUtils", "launchLoginActivity() context=" + context + ", number="
                + number + ", showDialog=" + showReg);
        Intent i = new Intent(context, LoginActivity.class);
        i.putExtra("number", number);
        i.putExtra("showDialog", showReg);
        context.startActivity(i);
    }

    /**
     * Like launchLoginActivity, but it puts no "showDialog" extra, so the login screen receives no
     * value for that flag.
     */
    public static void launchLoginActivityWithNumber(Context context, String number) {
        AppLogger.debug("AuthUtils", "launchLoginActivity() context=" + context + ", number="
                + number);
        Intent i = new Intent(context, LoginActivity.class);
        i.putExtra("number", number);
        context.startActivity(i);
    }

    /**
     * Opens the main screen with TAB_INDEX set to 2; which tab that selects is decided by
     * MainActivity.
     */
    public static void launchMainActivity(Context context) {
        AppLogger.debug("AuthUtils", "launchMainActivity() context=" + context);
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("TAB_INDEX", 2);
        context.startActivity(i);
    }

    public static void launchRegisterActivity(Context context, String number) {
        AppLogger.debug("AuthUtils", "launchRegisterActivity() context=" + context + ", number="
                + number);
        Intent i = new Intent(context, RegisterActivity.class);
        i.putExtra("number", number);
        context.startActivity(i);
    }

    /**
     * Takes no extras, unlike the other launch methods.
     */
    public static void launchFirstLoginActivity(Context context) {
        AppLogger.debug("AuthUtils", "launchFirstLoginActivity() context=" + context);
        context.startActivity(new Intent(context, FirstLoginActivity.class));
    }

}
