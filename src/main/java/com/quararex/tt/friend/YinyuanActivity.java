/*
 * Runs a screen that listens to the accelerometer and turns incoming events into UI work: onResult
 * and notify receive events from EventDispatcher and FriendDataNotifier and pass them to Handler
 * objects, as messages or posted runnables, instead of touching views themselves. onResume binds
 * the prop ("daoju") buttons from PropsInfoProvider, sets the network-mode indicator, registers
 * the sensor listener unless a search is running, and schedules a repeating Timer task. onPause
 * undoes the listener, light animation, sound and timer. A search progress dialog is paired with a
 * 20-second timeout message, and dismissSearchDialog clears the dialog, the timeout and the
 * searching flag together. The back key and the title back button both go through handleBack.
 */
package com.quararex.tt.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.crashlog.EventDispatcher;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.friend.actions.MakeFriendPrefs;
import com.quararex.tt.friend.actions.FriendUtilProps;
import com.quararex.tt.friend.actions.YinyuanDialogs;
import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.dataprovider.PropsInfoProvider;
import com.quararex.tt.friend.protocol.DaojuInfo;
import com.quararex.tt.friend.protocol.FriendSuggestionItem;
import com.quararex.tt.listener.NotifyListener;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.LoginStateCleaner;
import com.quararex.tt.util.RingPlayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class YinyuanActivity extends Activity implements View.OnClickListener, ResultCallback, NotifyListener
{
    /**
     * Matched against FriendUtilProps.getYinyuanBack() in handleBack, where this value means
     * finish without further action.
     */
    public final int backModeLeave = 1;

    /**
     * The handleBack value that sends a cancel for the pending item before finishing; any value
     * other than 1 or 2 shows the leave dialog instead.
     */
    public final int backModeHangup = 2;

    private static final String TAG = "YinyuanActivity";

    /**
     * Static, so every instance of this activity shares it; handleBack reads its id and type, and
     * a null value makes back finish at once.
     */
    public static FriendSuggestionItem pendingYinyuan = null;

    Toast toast;

    int shakeDuration = 150;

    int timeoutMillis = 5000;

    int state = 0;

    long lastShakeTime = 0L;

    long lastSensorTime = 0L;

    boolean firstShake = true;

    float shakeThresholdX = 8.0F;
    float shakeThresholdY = 8.0F;
    float shakeThresholdZ = 8.0F;

    long startTime = -1L;
    long endTime = -1L;

    float lastX = 0.0F;
    float lastY = 0.0F;
    float lastZ = 0.0F;

    /**
     * Created in onCreate with 5000 and 1000; toggleModeText does nothing while this is still
     * null.
     */
    private HideViewTimer hideViewTimer;
    ImageView animationView;
    private ImageView boxView;
    private LinearLayout modeLayout;
    private ImageView modeIndicator;
    TextView modeText;
    private RelativeLayout bottomRadioGroup;
    private Button tuoguangButton;
    private Button baguaButton;
    private Button caiyunButton;
    private Button pinganButton;
    private Button cijiButton;
    private EventDispatcher yinyuanManager;
    private Animation rotateAnimation;
    private SensorManager sensorManager;
    AnimationDrawable lightAnimation;

    private RingPlayer yaoqianPlayer;
    private RingPlayer notePlayer;

    /**
     * Set by showSearchDialog and cleared by dismissSearchDialog; onResume skips registering the
     * sensor listener while it is true.
     */
    public boolean searching = false;

    /**
     * onResult clears it on events 28728 and 28729, and only when it is already set.
     */
    public boolean resultPending = false;

    /**
     * Null means nothing is scheduled. onPause cancels the timer and nulls it, so the next
     * onResume builds a fresh one, because a cancelled java.util.Timer cannot schedule again.
     */
    Timer shakeTimer = null;

    private boolean inChatSession = false;

    /**
     * Starts true, becomes false at the end of onResume and true again at the start of onPause.
     */
    boolean paused = true;

    /**
     * onResume replaces this task before scheduling, because one TimerTask instance cannot be
     * scheduled twice.
     */
    private TimerTask shakeTask = new YinyuanRefreshTimerTask(this);

    Handler uiHandler = new YinyuanShakeHandler(this);

    private Handler eventHandler = new YinyuanPropsHandler(this);

    Handler searchResultHandler = new YinyuanMessageHandler(this);

    Handler stateHandler = new YinyuanVibrateHandler(this);

    private Handler noteHandler = new YinyuanRefreshHandler(this);

    /**
     * The five buttons that selectDaojuButton walks; their order does not change the result.
     */
    private int[] daojuButtonIds = new int[] { R.id.daoju_bagua, R.id.daoju_caiyun, R.id.daoju_ciji, R.id.daoju_pingan, R.id.daoju_tuoguang };

    Runnable refreshRunnable = new YinyuanRefreshRunnable(this);

    public YinyuanActivity()
    {
    }

    // Selects the tapped daoju button if it was not selected and resets all others
    void selectDaojuButton(Button button)
    {
        // Each button is visited, so at most one ends up selected. Tapping the button that is
        // already selected leaves all five unselected.
        for (int i = 0; i < daojuButtonIds.length; i++)
        {
            // The cast needs every button's tag to be an Integer, which initViews sets to 0 for
            // all five.
            if ((daojuButtonIds[i] == button.getId()) && (((Integer) findViewById(daojuButtonIds[i]).getTag()).intValue() == 0))
            {
                findViewById(daojuButtonIds[i]).setTag(Integer.valueOf(1));
                findViewById(daojuButtonIds[i]).setBackgroundResource(R.drawable.yinyuan_bottom_daoju_select);
            }
            else
            {
                findViewById(daojuButtonIds[i]).setTag(Integer.valueOf(0));
                findViewById(daojuButtonIds[i]).setBackgroundResource(R.drawable.yinyuan_daoju_btn);
            }
        }

    }

    /**
     * Shows and wires the button only when the info and both its title and content are non-null;
     * otherwise the button keeps its current visibility and listener.
     */
    private void bindDaojuButton(Button button, DaojuInfo cinfo)
    {
        if (cinfo == null)
            return;
        if (cinfo.title == null || cinfo.content == null)
            return;
        button.setVisibility(View.VISIBLE);
        button.setText(cinfo.title);
        button.setOnClickListener(new YinyuanButtonClickListener(this, button, cinfo));
    }

    /**
     * The confirm listener receives the id and info, and the cancel listener receives the button.
     * A null info returns without showing anything.
     */
    void showDaojuDialog(final DaojuInfo info, final long id, Button button)
    {
        if (info == null)
            return;
        new TTAlertDialog.Builder(this).setTitle(info.title).setMessage(info.content)
                .setPositiveButton(R.string.btn_ok, new PropsConfirmListener(this, id, info))
                .setNegativeButton(R.string.btn_cancel, new YinyuanButtonDialogListener(this, button)).create().show();
    }

    /**
     * A fresh animation is loaded on every call; restart is only passed on to the animation listener.
     */
    final void startRotateAnimation(boolean restart)
    {
        rotateAnimation = AnimationUtils.loadAnimation(YinyuanActivity.this, R.anim.rotate_anim);
        rotateAnimation.setAnimationListener(new YinyuanAnimationListener(this, restart));
        boxView.startAnimation(rotateAnimation);
    }

    final void setResultPending(boolean pending)
    {
        resultPending = pending;
    }

    /**
     * Sets every daoju button's tag to 0 (unselected), which selectDaojuButton's Integer cast
     * relies on.
     */
    private void initViews()
    {
        modeLayout = (LinearLayout) findViewById(R.id.current_mode_layout);
        modeLayout.setOnClickListener(this);
        modeIndicator = (ImageView) findViewById(R.id.current_mode_indicator);
        modeText = (TextView) findViewById(R.id.current_mode_text);
        bottomRadioGroup = (RelativeLayout) findViewById(R.id.bottom_radiogroup);
        baguaButton = (Button) findViewById(R.id.daoju_bagua);
        baguaButton.setTag(0);
        caiyunButton = (Button) findViewById(R.id.daoju_caiyun);
        caiyunButton.setTag(0);
        cijiButton = (Button) findViewById(R.id.daoju_ciji);
        cijiButton.setTag(0);
        pinganButton = (Button) findViewById(R.id.daoju_pingan);
        pinganButton.setTag(0);
        tuoguangButton = (Button) findViewById(R.id.daoju_tuoguang);
        tuoguangButton.setTag(0);
    }

    /**
     * Maps prop type codes 16 to 20 onto the five buttons and ignores other types. A null entry
     * ends the whole loop, so for a list of [type 17, null, type 16] only the bagua button is
     * bound. onResume calls this each time, so bound buttons get a new listener on every resume.
     */
    void loadDaojuList()
    {
        ArrayList<DaojuInfo> plist = PropsInfoProvider.getPropsList(this);
        if (plist == null)
            return;
        for (int i = 0; i < plist.size(); i++)
        {
            DaojuInfo cinfo = plist.get(i);
            if (cinfo == null)
            {
                return;
            }
            switch (cinfo.type)
            {
            case 16:
                bindDaojuButton(tuoguangButton, cinfo);
                break;
            case 17:
                bindDaojuButton(baguaButton, cinfo);
                break;
            case 18:
                bindDaojuButton(caiyunButton, cinfo);
                break;
            case 19:
                bindDaojuButton(pinganButton, cinfo);
                break;
            case 20:
                bindDaojuButton(cijiButton, cinfo);
                break;
            }
        }
    }

    /**
     * Showing the text starts the hide timer again, and hiding it cancels the timer, so a tap
     * either reveals the text for a new countdown or dismisses it early.
     */
    private void toggleModeText()
    {
        if (hideViewTimer == null)
            return;
        if (modeText.getVisibility() == View.GONE)
        {
            modeText.setVisibility(View.VISIBLE);
            hideViewTimer.start();
        }
        else
        {
            modeText.setVisibility(View.GONE);
            hideViewTimer.cancel();
        }
    }

    /**
     * Finishes at once unless a chat session is active and a pending item exists. In that case the
     * stored preference decides: 1 leaves, 2 sends a cancel with the pending id and type and then
     * leaves, and any other value shows the leave dialog without finishing.
     */
    private void handleBack()
    {
        if (!isInChatSession() || pendingYinyuan == null)
        {
            finish();

        }
        else
        {
            int confirmType = FriendUtilProps.getYinyuanBack();
            switch (confirmType)
            {
            case backModeLeave:
                finish();
                break;
            case backModeHangup:
                FriendUtilProps.sendPropsOptCancel(pendingYinyuan.id, pendingYinyuan.type);
                finish();
                break;
            default:
                YinyuanDialogs.showLeaveDialog(YinyuanActivity.this, pendingYinyuan);
                break;
            }
        }
    }

    final void playYaoqianSound()
    {

        if (MakeFriendPrefs.isSoundOpen() && yaoqianPlayer != null)
            yaoqianPlayer.playResource(R.raw.yaoqian);
    }

    final void stopYaoqianSound()
    {

        if (yaoqianPlayer != null)
            yaoqianPlayer.stopPlayer();
    }

    /**
     * Only when sound is on and the player exists, queues message 0 on noteHandler after the
     * duration the player reports for the note. For example, a reported 1200 delays the message by
     * 1200 ms.
     */
    final void playNoteSound()
    {
        if (MakeFriendPrefs.isSoundOpen() && notePlayer != null)
        {
            notePlayer.playResource(R.raw.note);
            int nDur = notePlayer.getPlayDuration(1);
            AppLogger.debug(TAG, "nDur = " + nDur);
            noteHandler.sendEmptyMessageDelayed(0, nDur);
        }
    }

    final void stopPlayNoteSound()
    {
        AppLogger.debug(TAG, "stopPlayNoteSound");
        if (notePlayer != null)
            notePlayer.stopPlayer();
    }

    ProgressDialog searchDialog;

    Handler searchTimeoutHandler = new YinyuanDialogRefreshHandler(this);

    /**
     * Blocks taps outside the dialog, while its cancel listener handles cancellation. Queues
     * message 0 on searchTimeoutHandler 20000 ms later, and dismissSearchDialog removes that
     * message, so the timeout fires only if no result has arrived in time.
     */
    final void showSearchDialog()
    {

        searchDialog = null;
        searchDialog = new ProgressDialog(this);
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.setMessage(getResources().getString(R.string.friend_yinyuan_searching));
        searchDialog.setOnCancelListener(new YinyuanCancelListener(this));
        searchDialog.show();
        searchTimeoutHandler.sendEmptyMessageDelayed(0, 20000);
        searching = true;
    }

    /**
     * Always removes the timeout and clears the flag, even when no dialog was ever created;
     * onPause calls this unconditionally.
     */
    final void dismissSearchDialog()
    {
        if (searchDialog != null)
            searchDialog.dismiss();
        searchTimeoutHandler.removeMessages(0);
        searching = false;
    }

    /**
     * Network type 1 or 2 selects the SMS icon and text, 3 selects the phone icon and text, and
     * any other value hides the bottom group and the mode layout. No branch here makes those two
     * views visible again.
     */
    protected void updateModeView()
    {
        switch (NetWorkUtil.getNetWorkAliveType())
        {
        case 1:
        case 2:
            modeIndicator.setImageResource(R.drawable.yinyuan_mode_sms);
            modeText.setText(R.string.friend_yinyuan_mode_text_sms);
            break;
        case 3:
            modeIndicator.setImageResource(R.drawable.yinyuan_mode_phone);
            modeText.setText(R.string.friend_yinyuan_mode_text_phone);
            break;
        default:
            bottomRadioGroup.setVisibility(View.GONE);
            modeLayout.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public void onResult(int eventType, int resultID, Object data)
    {
        AppLogger.debug(TAG, "onFriendMessChanged p1 = " + eventType + " p2 = " + resultID);
        Message msg;

        switch (eventType)
        {
        case 28707:
            eventHandler.post(refreshRunnable);
            break;
        case 28709:
            msg = new Message();
            msg.what = 1;
            msg.obj = data;
            eventHandler.sendMessage(msg);
            break;
        case 28710:
            msg = new Message();
            // Unlike 28709, which is mapped to what=1, this event keeps its own code as the
            // message what.
            msg.what = 28710;
            msg.obj = data;
            eventHandler.sendMessage(msg);
            break;
        case 28695:
            if (searchDialog != null && searchDialog.isShowing())
            {
                dismissSearchDialog();
                if (resultID == 4)
                {
                    msg = new Message();
                    msg.what = 4;
                    msg.obj = data;
                    searchResultHandler.sendMessage(msg);
                }
                else if (resultID == 3)
                {
                    msg = new Message();
                    msg.what = 3;
                    msg.obj = data;
                    searchResultHandler.sendMessage(msg);
                }
                else if (resultID == 1)
                {
                    msg = new Message();
                    msg.what = 1;
                    searchResultHandler.sendMessage(msg);
                }
                else if (resultID == 6)
                {
                    msg = new Message();
                    msg.what = 6;
                    msg.obj = data;
                    searchResultHandler.sendMessage(msg);
                }
            }
            break;
        case 28722:
            // Sent whether or not the dialog is showing, and before the dialog is dismissed.
            searchResultHandler.sendEmptyMessage(2);
            dismissSearchDialog();
            break;
        case 28728:
            if (isResultPending())
            {
                setResultPending(false);
            }
            break;
        case 28729:
            if (isResultPending())
            {
                setResultPending(false);
            }
            break;
        }
    }

    /**
     * Fetches the SensorManager on first use and registers the default accelerometer at
     * SENSOR_DELAY_UI rate.
     */
    public void registerShakeListener()
    {

        if (sensorManager == null)
        {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Does nothing if registerShakeListener never ran. Unregistering matches the same
     * shakeListener instance that was registered.
     */
    public void unregisterShakeListener()
    {
        if (sensorManager != null)
        {
            sensorManager.unregisterListener(shakeListener);
        }

    }

    public boolean isInChatSession()
    {
        return inChatSession;
    }

    public boolean isResultPending()
    {
        return resultPending;
    }

    @Override
    public void notify(int eventType, int resultID, Object data)
    {
        // Only these two event codes post the init runnable onto uiHandler; every other code is
        // ignored.
        if (eventType == 1073745923 || eventType == 1073745924)
        {
            uiHandler.post(new YinyuanInitRunnable(this));
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.button_log:
            Intent intent = new Intent(this, FriendFindActivity.class);
            startActivity(intent);
            break;
        case R.id.btn_title_back:
            handleBack();
            break;
        case R.id.current_mode_layout:
            toggleModeText();
            break;
        default:
            break;
        }
    }

    /**
     * The light animation is set up inside a try block, and its failure, including
     * OutOfMemoryError, is only logged. In that case lightAnimation stays null, which onPause
     * checks before stopping it. The observer and dispatcher listeners added here are removed in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yinyuan);
        animationView = (ImageView) findViewById(R.id.imageView_amination);
        try
        {
            animationView.setBackgroundResource(R.anim.light_bg);
            lightAnimation = (AnimationDrawable) animationView.getBackground();
        }
        catch (OutOfMemoryError e)
        {
            AppLogger.error(TAG, "onCreate  " + e.getMessage());
        }
        catch (Exception e)
        {
            AppLogger.error(TAG, "onCreate  " + e.getMessage());
        }

        boxView = (ImageView) findViewById(R.id.imageView_box);
        boxView.setImageResource(R.drawable.friend_chouqian);
        findViewById(R.id.btn_title_back).setOnClickListener(this);

        findViewById(R.id.button_log).setOnClickListener(this);

        FriendDataNotifier.registerObserver(this);

        yaoqianPlayer = new RingPlayer(this);
        notePlayer = new RingPlayer(this);
        initViews();
        hideViewTimer = new HideViewTimer(this, 5000, 1000);
        hideViewTimer.start();
        yinyuanManager = EventDispatcher.getInstance();
        yinyuanManager.addListener(this);

        LoginStateCleaner.clean(5);

    }

    /**
     * Removes both listeners so no callbacks reach the destroyed activity, and dismisses any
     * dialog still attached to its window. It also clears the drawable references held by the two
     * image views.
     */
    @Override
    protected void onDestroy()
    {
        AppLogger.debug(TAG, "onDestroy");
        super.onDestroy();
        FriendDataNotifier.unRegisterObserver(this);
        if (yinyuanManager != null)
            yinyuanManager.removeListener(this);
        if (searchDialog != null)
        {
            searchDialog.dismiss();
            searchDialog = null;
        }
        animationView.clearAnimation();
        animationView.setBackgroundDrawable(null);
        boxView.setImageResource(0);
        lightAnimation = null;
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Returning true for back stops the default finish, so handleBack alone decides whether to
     * leave. Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            handleBack();
            ret = true;
            break;
        }
        return ret;
    }

    /**
     * Flips the stored preference; onPrepareOptionsMenu rebuilds the labels the next time the menu
     * is shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.menu_yinyuan_vibrator_setting:
            boolean open = MakeFriendPrefs.isVibratorOpen();
            MakeFriendPrefs.setVibratorOpen(!open);
            break;
        case R.id.menu_yinyuan_sound_setting:
            open = MakeFriendPrefs.isSoundOpen();
            MakeFriendPrefs.setSoundOpen(!open);
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets paused first, then stops the search, sensor, animation, sound and timer. Nulling
     * shakeTimer lets onResume create a new one.
     */
    @Override
    public void onPause()
    {
        AppLogger.debug("YinyuanActivity", "onPause");
        paused = true;
        dismissSearchDialog();
        unregisterShakeListener();
        if (lightAnimation != null)
        {
            lightAnimation.stop();
        }
        stopYaoqianSound();
        if (shakeTimer != null)
        {
            shakeTimer.cancel();
            shakeTimer = null;
        }
        super.onPause();
    }

    /**
     * Re-inflates the menu on every call and expects item 0 to be sound and item 1 to be vibrator.
     * Each icon and title names the action a tap will take, for example "close" while sound is on.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        menu.clear();
        getMenuInflater().inflate(R.menu.yinyuan_menu, menu);
        MenuItem soundItem = menu.getItem(0);
        if (MakeFriendPrefs.isSoundOpen())
        {
            soundItem.setIcon(R.drawable.ic_menu_sound_close);
            soundItem.setTitle(R.string.main_menu_yinyuan_sound_close);
        }
        else
        {
            soundItem.setIcon(R.drawable.ic_menu_sound_open);
            soundItem.setTitle(R.string.main_menu_yinyuan_sound_open);
        }
        MenuItem vibratorItem = menu.getItem(1);
        if (MakeFriendPrefs.isVibratorOpen())
        {
            vibratorItem.setIcon(R.drawable.ic_menu_vibrator_close);
            vibratorItem.setTitle(R.string.main_menu_yinyuan_vibrator_close);
        }
        else
        {
            vibratorItem.setIcon(R.drawable.ic_menu_vibrator_open);
            vibratorItem.setTitle(R.string.main_menu_yinyuan_vibrator_open);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The repeating task first runs after 8000 ms and then every 9600 ms. During a chat session
     * the new timer is cancelled immediately but stays non-null until onPause nulls it.
     */
    @Override
    public void onResume()
    {
        AppLogger.debug("YinyuanActivity", "onResume");
        super.onResume();
        loadDaojuList();
        updateModeView();
        if (!searching)
        {
            registerShakeListener();
        }

        // Posting queues the animation starter on the view's message queue, so it runs after
        // onResume returns.
        animationView.post(new YinyuanAnimationStarter(this));
        if (shakeTimer == null)
        {
            shakeTimer = new Timer();
            shakeTask = new YinyuanRefreshTimerTask(this);
            shakeTimer.schedule(shakeTask, 8000, 9600);
        }
        if (isInChatSession() && shakeTimer != null)
        {
            shakeTimer.cancel();
        }
        paused = false;
    }

    /**
     * Stops the mode-text countdown while the screen is not visible; toggleModeText or onCreate
     * starts it again.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        if (hideViewTimer != null)
            hideViewTimer.cancel();
    }

    /**
     * A single listener instance is kept so that unregisterListener can match the one passed to
     * registerListener.
     */
    final SensorEventListener shakeListener = new YinyuanShakeSensorListener(this);
}
