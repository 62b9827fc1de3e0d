/*
 * Screen where a phone number is confirmed by an SMS code, used for registration (type 1) and for
 * binding or password flows (types 2 to 5). onCreate reads type, number and password from the
 * intent, wires the matching manager callback and immediately requests a code. The code then
 * arrives either typed and submitted or auto-filled through OnDataChange, and both paths post
 * message 101 to SmsCodeHandler after 500 ms. The submitting flag keeps one verification pending
 * at a time, and dialog 201 offers a voice call as a fallback. Results go back to the caller as
 * 205, 206 or a forwarded child result.
 */
package com.quararex.tt.auth.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.tt.account.PhoneCheckManager;
import com.renvanex.tt.account.RegisterManager;
import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.crashlog.StepLogger;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.download2.RegisterCallClient;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.thirdauth.api.ResultStatus;
import com.quararex.tt.thirdauth.result.MobileBindResult;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;

import de.greenrobot.event.EventBus;

public class SmsCodeActivity extends BaseTTActivity
  implements View.OnClickListener, DataChangeListener, EventObserver
{
  /**
   * Shared log tag, also used by CallCheckTask and SmsCodeHandler.
   */
  static String logTag = "SmsCodeActivity";

  Button   callButton;

  /**
   * callCountDown, callTask and callVerifier are set by CallConfirmListener, cleared again by
   * CallCheckTask on failure, and released in onDestroy.
   */
  CallCountDownTimer callCountDown;
  CallCheckTask      callTask;
  String             callNumber;
  RegisterCallClient callVerifier;
  /**
   * Code to verify; written by submitCode or OnDataChange and read by the handler when message 101
   * arrives.
   */
  String             code;
  private EditText codeInput;
  /**
   * Created on the thread that constructs the activity, the main thread, so its messages run there
   * and may touch views.
   */
  Handler handler = new SmsCodeHandler(this);
  private Intent intent;
  private boolean loading;
  private ProgressDialog progressDialog;
  private String password;
  String number;
  private Button backButton;
  Button nextButton;
  private ProgressBar progressBar;
  String openId;
  private TextView numberView;
  private TextView resendView;
  private ImageView stateImage;
  private TextView promptView;
  TextView getCodeView;
  private SendCodeCountDownTimer sendCodeTimer;
  /**
   * True while a verification is pending; it stops a second submit or an auto-filled code from
   * posting another 101 until a result clears it.
   */
  boolean submitting = false;

  /**
   * Flow selector from the intent extra, defaulting to 1: 1 registers through RegisterManager, 2
   * to 5 go through PhoneCheckManager, and the handler branches on each value after verification.
   */
  int type;

  /**
   * Passed to CompleteActivity after a type 1 verification.
   */
  String token;

  /**
   * The parameter is a view state that shadows the flow type field. 1 shows sending (spinner,
   * number visible), 2 shows sent (check image, call button visible), and 3 shows failed (error
   * image, resend link in place of the number); other values change nothing.
   */
  void updateState(int type) {
    AppLogger.debug(logTag, "updateState() type=" + type);

    switch (type) {
    case 1:
      this.progressBar.setVisibility(View.VISIBLE);
      this.stateImage.setVisibility(View.GONE);

      this.promptView.setText(R.string.new_code_prompt_sending);
      this.resendView.setVisibility(View.GONE);
      this.numberView.setVisibility(View.VISIBLE);
      this.callButton.setVisibility(View.INVISIBLE);
      break;
    case 2:
      this.progressBar.setVisibility(View.GONE);
      this.stateImage.setVisibility(View.VISIBLE);
      this.stateImage.setImageResource(R.drawable.authentication_notify_right);

      this.promptView.setText(R.string.new_code_prompt);
      this.resendView.setVisibility(View.GONE);
      this.numberView.setVisibility(View.VISIBLE);
      this.callButton.setVisibility(View.VISIBLE);
      break;
    case 3:
      this.progressBar.setVisibility(View.GONE);
      this.stateImage.setVisibility(View.VISIBLE);
      this.stateImage.setImageResource(R.drawable.ttmsg_send_error_indicator);

      this.promptView.setText(R.string.new_code_prompt_fail);
      this.resendView.setVisibility(View.VISIBLE);
      this.numberView.setVisibility(View.GONE);
      this.callButton.setVisibility(View.INVISIBLE);
      break;
    }
  }

  /**
   * Shows or hides the non-cancelable progress dialog; once onDestroy has nulled the dialog, the
   * flag is still stored but nothing is shown.
   */
  void setLoading(boolean loading) {
    this.loading = loading;
    if (this.loading) {
      if (this.progressDialog != null)
        this.progressDialog.show();
    }
    else if (this.progressDialog != null)
      this.progressDialog.dismiss();
  }

  /**
   * Result 205 reports a completed flow to the caller; it is reached through handler message 300
   * for type 5.
   */
  final void launchMainActivity()
  {
    AppLogger.debug(logTag, "launchMainActivity()");
    setResult(205);
    finish();
  }

  /**
   * The next button starts disabled, and the get-code link starts unclickable because sendCode
   * starts its countdown right after this.
   */
  private void initViews()
  {
    this.backButton = ((Button)findViewById(R.id.btn_title_back));
    this.backButton.setOnClickListener(this);

    this.nextButton = ((Button)findViewById(R.id.next_code_check));
    this.nextButton.setOnClickListener(this);
    this.nextButton.setEnabled(false);

    this.progressBar = ((ProgressBar)findViewById(R.id.progress));
    this.stateImage = ((ImageView)findViewById(R.id.img_state));
    this.promptView = ((TextView)findViewById(R.id.tv_prompt));

    this.resendView = ((TextView)findViewById(R.id.tv_resend));
    this.resendView.setOnClickListener(this);

    this.numberView = ((TextView)findViewById(R.id.textview_number));
    this.numberView.setText("+86 " + this.number);

    this.codeInput = ((EditText)findViewById(R.id.edit_code_number));
    this.codeInput.addTextChangedListener(new CodeTextWatcher(this));

    this.callButton = ((Button)findViewById(R.id.btn_get_call));
    this.callButton.setOnClickListener(this);

    this.getCodeView = ((TextView)findViewById(R.id.tv_get_code));
    this.getCodeView.setOnClickListener(this);
    this.getCodeView.setClickable(false);
  }

  // types 2 to 5 verify the code through PhoneCheckManager
  final boolean isBindType() {
    return this.type == 2 || this.type == 3 || this.type == 4 || this.type == 5;
  }

  /**
   * First request, made from onCreate. It starts the 30-second get-code countdown even when
   * offline and marks the SMS listener registered only when a SIM is ready. For type 1 it also
   * resets and starts the registration action before asking for the code. Types outside 1 to 5
   * start the timer but request nothing.
   */
  private void sendCode() {
    AppLogger.debug(logTag, "getCode()");

    this.sendCodeTimer = new SendCodeCountDownTimer(this, 30000L, 1000L);
    this.sendCodeTimer.start();

    if (DataUtil.isSimReady(TTApp.appContext)) {
      AppPreferences.getInstance().setSmsCodeListenerRegistered(true);
    }

    if (AuthUtils.checkNetworkAvailable(this)) {
      setLoading(true);
      if (this.type == 1) {
        SndaTTService.msgCenter.clearRegState();
        SndaTTService.msgCenter.registerAction();
        RegisterManager.getInstance().requestSmsCode(this, this.number, this.password);
      }
      else if (isBindType()) {
        PhoneCheckManager.getInstance().requestSmsCode(this, this.number);
      }
    }
  }

  /**
   * Differs from sendCode in three ways: it cancels any running timer first, it shows confirmation
   * dialog 200 and the sending state, and it does not call registerAction again.
   */
  private void resendCode() {
    AppLogger.debug(logTag, "reGetCode()");

    if (this.sendCodeTimer != null) {
      this.sendCodeTimer.cancel();
      this.sendCodeTimer = null;
    }
    this.sendCodeTimer = new SendCodeCountDownTimer(this, 30000L, 1000L);
    this.sendCodeTimer.start();

    if (AuthUtils.checkNetworkAvailable(this)) {
      showDialog(200);
      updateState(1);
      setLoading(true);
      if (this.type == 1) {
        SndaTTService.msgCenter.clearRegState();
        RegisterManager.getInstance().requestSmsCode(this, this.number, this.password);
      }
      else if (isBindType())
        PhoneCheckManager.getInstance().requestSmsCode(this, this.number);
    }
  }

  /**
   * Reads and trims the typed code, then, unless a submission is pending, schedules verification
   * as message 101 after 500 ms and shows loading.
   */
  private void submitCode()
  {
    AppLogger.debug(logTag, "submit()");

    if (AuthUtils.checkNetworkAvailable(this)) {
      this.code = this.codeInput.getText().toString();

      if (AuthUtils.checkCodeNotEmpty(this, this.code)) {
        this.code = this.code.trim();

        if (!this.submitting) {
          // Removing any queued 101 first keeps a single verification queued.
          this.handler.removeMessages(101);
          this.handler.sendEmptyMessageDelayed(101, 500L);

          this.submitting = true;
          setLoading(true);
        }
      }
    }
  }

  /**
   * Shared by the title back button and the hardware back key. Only the positive button leaves,
   * through ExitConfirmListener; the negative button gets no listener.
   */
  private void showBackConfirm() {
    new TTAlertDialog.Builder(this)
      .setTitle(R.string.new_code_back_title)
      .setMessage(R.string.new_code_back_content)
      .setPositiveButton(R.string.btn_new_code_back_ok, new ExitConfirmListener(this))
      .setNegativeButton(R.string.btn_new_code_back_cancel, null)
      .show();
  }

  /**
   * Result 206 is used by the buttons and cancel of dialog 205 after a phone-already-bound
   * failure.
   */
  final void returnToCaller() {
    setResult(206);
    finish();
  }

  /**
   * Data type 70 with result 0 carries an auto-read SMS code as a String. If nothing is being
   * submitted, it fills the input and moves the cursor to the end. It then schedules verification
   * the same way submitCode does, but sets submitting before posting and shows loading through
   * message 102 rather than directly. An empty code or a pending submission is ignored.
   */
  @Override
  public void OnDataChange(int dataType, int resultCode, Object data)
  {
    AppLogger.debug(logTag, "OnDataChange() paramInt1:" + dataType + " paramInt2:" + resultCode);

    switch (dataType) {
    case 70:
      if ((resultCode == 0) && (data != null)) {
        String str = (String)data;
        if ((!TextUtils.isEmpty(str)) && (!this.submitting)) {
          this.submitting = true;
          this.code = str;
          if (this.codeInput != null) {
            this.codeInput.setText(str);
            this.codeInput.setSelection(this.codeInput.length());
          }

          if (this.type == 1) {
            StepLogger.sendAutoVerify(str);
          }
          AppLogger.debug(logTag, "OnDataChange() EM_VERIFY_SMS GET_CODE_SUCCESS");
          this.handler.removeMessages(101);
          this.handler.sendEmptyMessageDelayed(101, 500L);

          this.handler.sendEmptyMessage(102);
        }
      }
      break;
    }
  }

  /**
   * For request codes 101 and 102 the child's result code is passed on and this screen closes, so
   * a child result of 205 reaches this activity's caller as 205; other request codes are ignored.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    AppLogger.debug(logTag, "onActivityResult() requestCode=" + requestCode + ", resultCode=" + resultCode);
    switch (requestCode) {
    case 101:
      setResult(resultCode);
      finish();
      break;
    case 102:
      setResult(resultCode);
      finish();
    }
  }

  /**
   * The get-code link and the resend link both go through resendCode, so a later request always
   * cancels and restarts the countdown.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.tv_get_code:
    case R.id.tv_resend:
      resendCode();
      break;
    case R.id.next_code_check:
      submitCode();
      break;
    case R.id.btn_get_call:
      showDialog(201);
      break;
    case R.id.btn_title_back:
      showBackConfirm();
    }
  }

  /**
   * Listeners are registered before sendCode so that a result arriving soon after the request
   * reaches this screen. The progress dialog is built first because sendCode shows it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_auth_code);
    UIEventCenter.registerObserver(this);
    DataCenter.registerObserver(this);
    EventBus.getDefault().register(this);

    this.intent = getIntent();
    this.type = this.intent.getIntExtra("type", 1);
    this.number = this.intent.getStringExtra("number");
    this.password = this.intent.getStringExtra("password");

    // Not cancelable by the back key or an outside touch, so it stays up until setLoading(false).
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setCancelable(false);
    this.progressDialog.setCanceledOnTouchOutside(false);
    this.progressDialog.setMessage(getResources().getString(
      R.string.auth_submit));

    // Only one manager gets a listener, chosen by type; types outside 1 to 5 get none and send no
    // requests.
    if (this.type == 1) {
      RegisterManager.getInstance().setListener(new RegisterCallback(this));
    }
    else if (isBindType()) {
      PhoneCheckManager.getInstance().setListener(new ResetPasswordCallback(this));
    }

    initViews();

    sendCode();
  }

  /**
   * Builds dialogs by id for showDialog: 201 asks to confirm a voice call, 200, 202, 203 and 204
   * are one-button notices that differ only in message, and 205 reports the number as already
   * bound and leaves the screen through its button or on cancel.
   */
  @Override
  protected Dialog onCreateDialog(int id)
  {
    switch (id) {
    case 201:
      return new TTAlertDialog.Builder(this)
      .setTitle(R.string.new_register_dialog_title_call)
      .setMessage(R.string.new_register_dialog_call_msg)
      .setPositiveButton(R.string.new_register_dialog_ok, new CallConfirmListener(this))
      .setNegativeButton(R.string.new_register_dialog_cancel, new DismissCancelListener(this))
      .create();
    case 203:
    case 204:
    case 202:
    case 200:
      TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this).setTitle(R.string.new_register_dialog_title).setPositiveButton(R.string.new_register_dialog_ok, new DismissOkListener(this));

      if (id == 200)
        builder.setMessage(getString(R.string.new_register_dialog_code_resend_confirm, new Object[] { this.number }));
      else if (id == 202)
        builder.setMessage(R.string.new_register_dialog_call_confirm);
      else if (id == 203)
        builder.setMessage(R.string.new_register_dialog_call_error);
      else if (id == 204) {
        builder.setMessage(R.string.new_register_dialog_call_frequent);
      }
      return builder.create();
    case 205:
      return new TTAlertDialog.Builder(this).setTitle(R.string.dialog_title)
      .setMessage(getString(R.string.thirdauth_toast_bind_failed_phone_already_bind, new Object[] { this.number }))
      .setOnCancelListener(new BindCancelListener(this))
      .setPositiveButton(R.string.btn_ok, new BindSuccessOkListener(this)).create();
    }

    return super.onCreateDialog(id);
  }

  /**
   * Undoes onCreate: it unregisters all three observers, clears the SMS listener flag and releases
   * the manager chosen by type. It also stops the dialog, both timers and the call task so their
   * callbacks do not run against the destroyed screen.
   */
  @Override
  protected void onDestroy()
  {
    DataCenter.unregisterObserver(this);
    EventBus.getDefault().unregister(this);
    UIEventCenter.unregisterObserver(this);

    AppPreferences.getInstance().setSmsCodeListenerRegistered(false);

    if (this.type == 1)
      RegisterManager.getInstance().release();
    else if (isBindType()) {
      PhoneCheckManager.getInstance().release();
    }
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
    if (this.sendCodeTimer != null) {
      this.sendCodeTimer.cancel();
      this.sendCodeTimer = null;
    }
    if (this.callTask != null) {
      this.callTask.cancel(true);
      this.callTask = null;
    }
    if (this.callCountDown != null) {
      this.callCountDown.cancel();
      this.callCountDown = null;
    }
    super.onDestroy();
  }

  /**
   * Only type 5 reacts. Event 1 with result 2 posts 300, which closes the screen with result 205;
   * result 0 posts 301, the error toast; other results are ignored. Event 2 posts 200 for result 0
   * and 201 otherwise.
   */
  @Override
  public void onEvent(int eventType, int result, Object data) {
    AppLogger.debug(logTag, "onEvent paramInt1:" + eventType + " paramInt2:" + result);
    AppLogger.debug(logTag, "onEvent mType=" + this.type);

    if (this.type == 5)
      switch (eventType) {
      case 1:
        if (result == 2) {
          this.handler.sendEmptyMessage(300);
        } else {
          if (result != 0)
            break;
          this.handler.sendEmptyMessage(301);
        }

        break;
      case 2:
        if (result == 0)
          this.handler.sendEmptyMessage(200);
        else
          this.handler.sendEmptyMessage(201);
        break;
      }
  }

  /**
   * EventBus delivers bind results here on the main thread. The bind succeeds only if the event is
   * non-null, marked success, has mobile info with a status, and passes isValid(); then a toast
   * shows and PasswordSetActivity opens with mode 3. An invalid bind whose status result is 4
   * shows dialog 205. Every other case, including a null event, shows the generic failure toast.
   */
  public void onEventMainThread(MobileBindResult thirdAuthBindPhoneEvent)
  {
    AppLogger.debug(logTag, "onEventMainThread() thirdAuthBindPhoneEvent=" + thirdAuthBindPhoneEvent);
    // Submission and loading end first, whatever the outcome.
    this.submitting = false;
    setLoading(false);

    int errorResult = -1;

    boolean bindResult = false;

    if ((thirdAuthBindPhoneEvent != null) && (thirdAuthBindPhoneEvent.success) 
      && (thirdAuthBindPhoneEvent.mobileInfo != null)
      && (thirdAuthBindPhoneEvent.mobileInfo.status != null)) {
      ResultStatus webAuthResult = thirdAuthBindPhoneEvent.mobileInfo.status;
      AppLogger.debug(logTag, "onEventMainThread() webAuthResult.result=" + webAuthResult.result);
      if (thirdAuthBindPhoneEvent.mobileInfo.isValid()) {
        bindResult = true;
      } else {
        bindResult = false;
        if (webAuthResult.result == 4)
          errorResult = webAuthResult.result;
      }
    }
    AppLogger.debug(logTag, "onEventMainThread() thirdAuthBindPhoneEvent bindResult=" + bindResult);

    if (bindResult) {
      Toast.makeText(this, R.string.thirdauth_toast_bind_success, Toast.LENGTH_SHORT).show();
      PasswordSetActivity.start(this, 3);
    }
    else if (errorResult == 4) {
      showDialog(205);
    } else {
      Toast.makeText(this, R.string.thirdauth_toast_bind_failed, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Back is routed through the title back button, so it shows the same leave confirmation instead
   * of closing the screen directly.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handle = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      this.backButton.performClick();
      handle = true;
    }
    else {
      handle = super.onKeyDown(keyCode, event);
    }

    return handle;
  }
}
