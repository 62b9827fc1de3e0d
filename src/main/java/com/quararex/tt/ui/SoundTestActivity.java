/*
 * Lets the user pick one of three audio modes (1, 2 or 3) with radio buttons and runs an audio
 * test in that mode while the screen is in front. onResume starts the test through
 * AudioTestBeginTask and registers for call events; onPause ends it through AudioTestEndTask and
 * unregisters. Picking a mode starts an AudioModeChangeTask, and the static mIsChanging flag stops
 * a second pick, or the pause-time end task, from starting while that flag is set. Call events 18
 * and 19 end the test at once, and the begin and end wrappers return -1 during a call.
 */
package com.quararex.tt.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.VUMeter;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallDateListener;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

public class SoundTestActivity extends BaseTTActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, CallDateListener {

    protected static final String TAG = "SoundTest";

    private static int DEFAULT_SET_DELAY = 500;

    private LayoutInflater mInflater = null;
    private RadioGroup mRadioGroup;
    private VUMeter mVUMeter;

    int mChangedMode;

    /**
     * Static, so every instance of this screen shares it. While it is true, new mode picks are
     * only logged and onPause skips ending the test.
     */
    static boolean mIsChanging = false;

    /**
     * Audio mode in use: 1 compatibility, 2 enhanced, 3 extended. onCreate loads it from
     * AppSettings and the radio group changes it.
     */
    int mCurrentMode;

    boolean mPause = false;

    /**
     * Ends the test without the in-call check that setAudioTestEnd makes, so a call event can stop
     * it even while a call is active.
     */
    private synchronized int forceAudioTestEnd() {
        return NetWork.AudioTestEnd();
    }

    /**
     * Returns -1 while a call is active. Otherwise it starts the test in mCurrentMode, with zero
     * for the two remaining NetWork arguments, and returns NetWork's result. All three wrappers
     * synchronize on the activity, so begin and end calls never interleave.
     */
    final synchronized int setAudioTestBegin(int size, int in_volume, int out_volume) {
        int ret = 0;
        if (CallCenter.isInCall()) {
            ret = -1;
        } else {
            ret = NetWork.AudioTestBegin(mCurrentMode, 0, 0);
        }
        return ret;
    }

    /**
     * Uses the same call guard as setAudioTestBegin: it returns -1 during a call, otherwise
     * NetWork's result for ending the test.
     */
    final synchronized int setAudioTestEnd() {
        int ret = 0;
        if (CallCenter.isInCall()) {
            ret = -1;
        } else {
            ret = NetWork.AudioTestEnd();
        }
        return ret;
    }

    @Override
    public void onCallDateEvent(final int ntype) {
        // Events 18 and 19 end the test without the call check. Every other event type is ignored.
        switch (ntype) {
            case 18:
            case 19:
                forceAudioTestEnd();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to a mode. An unknown id falls back to 2, the same mode onCreate
        // shows for an unknown saved value.
        switch (checkedId) {
            case R.id.radiobutton_compatibility_mode:
                mCurrentMode = 1;
                break;
            case R.id.radiobutton_enhanced_mode:
                mCurrentMode = 2;
                break;
            case R.id.radiobutton_extended_mode:
                mCurrentMode = 3;
                break;
            default:
                mCurrentMode = 2;
                break;
        }
        // During a call the mode field is still updated, so the next onResume begins the test in
        // it, but no change task runs.
        if (!CallCenter.isInCall()) {
            AppLogger.debug(TAG, "mCurrentMode = " + mCurrentMode);
            if (!mIsChanging) {
                AppLogger.debug(TAG, "onCheckedChanged ");
                // Set before the task starts, so picks that arrive while it is true are dropped
                // instead of starting a second task.
                mIsChanging = true;
                new AudioModeChangeTask(this).execute();
            } else {
                AppLogger.debug(TAG, "!onCheckedChanged ");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping a whole row forwards to its radio button, which checks it and so reaches
        // onCheckedChanged through the group.
        switch (v.getId()) {
            case R.id.layout_compatibility_mode:
                ((RadioButton) findViewById(R.id.radiobutton_compatibility_mode)).performClick();
                break;
            case R.id.layout_enhanced_mode:
                ((RadioButton) findViewById(R.id.radiobutton_enhanced_mode)).performClick();
                break;
            case R.id.layout_extended_mode:
                ((RadioButton) findViewById(R.id.radiobutton_extended_mode)).performClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle SavedInstanceState) {
        AppLogger.debug(TAG, "onCreate ");
        // The toast only warns and the screen still opens; begin and end calls return -1 for as
        // long as the call lasts.
        if (CallCenter.isInCall()) {
            Toast.makeText(this, R.string.main_druingcall_soundtest, Toast.LENGTH_LONG).show();
        }
        super.onCreate(SavedInstanceState);

        mPause = false;
        setContentView(R.layout.layout_sound_test);

        findViewById(R.id.btn_title_back).setOnClickListener(this);
        TextView version_text = (TextView) findViewById(R.id.version_text);
        version_text.setText(getString(R.string.sound_test_text));
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_mode);
        mInflater = LayoutInflater.from(this);
        int sdk_version = android.os.Build.VERSION.SDK_INT;
        // An SDK_INT of 0 gets the error text and skips mode setup, so no button is checked here.
        if (sdk_version == 0) {
            version_text.setText(getResources().getString(R.string.setting_soundtest_error));
        } else {
            mCurrentMode = AppSettings.getInstance().getVoiceMode();
            // 0 means no mode was saved yet. The device default is fetched, saved and sent to
            // NetWork, so the next read of AppSettings finds it set.
            if (mCurrentMode == 0) {
                mCurrentMode = SystemUtils.getDefaultSoundMode();
                AppSettings.getInstance().setVoiceMode(mCurrentMode);
                NetWork.AudioSetDevice(mCurrentMode, 0, 0);
            }

            findViewById(R.id.layout_compatibility_mode).setOnClickListener(this);
            findViewById(R.id.layout_enhanced_mode).setOnClickListener(this);

            // Extended mode (3) is shown only above API level 8. Otherwise its row, its button,
            // view_left and view_right are hidden, and its row gets no click listener.
            if (sdk_version > 8) {
                findViewById(R.id.layout_extended_mode).setVisibility(View.VISIBLE);
                findViewById(R.id.radiobutton_extended_mode).setVisibility(View.VISIBLE);
                findViewById(R.id.view_left).setVisibility(View.VISIBLE);
                findViewById(R.id.view_right).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_extended_mode).setOnClickListener(this);
            } else {
                findViewById(R.id.layout_extended_mode).setVisibility(View.GONE);
                findViewById(R.id.radiobutton_extended_mode).setVisibility(View.GONE);
                findViewById(R.id.view_left).setVisibility(View.GONE);
                findViewById(R.id.view_right).setVisibility(View.GONE);
            }
            // Restores the saved mode. A value other than 1, 2 or 3 checks enhanced but leaves
            // mCurrentMode unchanged.
            switch (mCurrentMode) {
                case 1:
                    ((RadioButton) findViewById(R.id.radiobutton_compatibility_mode))
                            .setChecked(true);
                    break;
                case 2:
                    ((RadioButton) findViewById(R.id.radiobutton_enhanced_mode)).setChecked(true);
                    break;
                case 3:
                    ((RadioButton) findViewById(R.id.radiobutton_extended_mode)).setChecked(true);
                    break;
                default:
                    ((RadioButton) findViewById(R.id.radiobutton_enhanced_mode)).setChecked(true);
                    break;
            }
        }
        // Registered only after the initial setChecked above, so restoring the saved mode does not
        // start an AudioModeChangeTask.
        mRadioGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.test_end).setOnClickListener(new SoundTestCloseListener(this));
        mVUMeter = (VUMeter) findViewById(R.id.uvMeter);
        mVUMeter.setRecorder();
    }

    @Override
    protected void onDestroy() {
        AppLogger.debug(TAG, "onDestroy ");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        AppLogger.debug(TAG, "onPause ");

        // While mIsChanging is true, the end task is skipped.
        if (!mIsChanging) {
            AudioTestEndTask task = new AudioTestEndTask(this);
            task.execute(null, null, null);
        }
        mPause = true;
        // Once unregistered, call events 18 and 19 are not handled while the screen is paused.
        CallCenter.getCallController().removeEventHandler(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the front, the test begins in the mode from onCreate or
        // from the last pick.
        AudioTestBeginTask task = new AudioTestBeginTask(this);
        task.execute(mCurrentMode, null, null);
        mPause = false;
        CallCenter.getCallController().addEventHandler(this);
    }

    @Override
    protected void onStop() {
        AppLogger.debug(TAG, "onStop ");
        super.onStop();
    }

}
