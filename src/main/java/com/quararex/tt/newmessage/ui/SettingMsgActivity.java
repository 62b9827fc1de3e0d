/*
 * Message settings screen that reads its options from the FriendSettings singleton when created
 * and shows them in check boxes, slip switches and time labels. Each change is written straight
 * back. The check boxes save through onCheckedChanged, while the three switches and two time
 * pickers save through the small listener classes in this package, which reach into the
 * package-private time fields and labels. onCreate must build the views before the switches,
 * because the do-not-disturb switch setup changes layouts that initViews looks up.
 */
package com.quararex.tt.newmessage.ui;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.SlipButton;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.SystemUtils;

/**
 * 消息设置界面
 */
public class SettingMsgActivity extends BaseTTActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /** 返回按钮 */
    private Button returnButton = null;

    /** 通知开关 */
    private SlipButton notifySwitch = null;

    /** 震动选项 */
    private CheckBox vibrateCheckBox = null;

    /** 声音选项 */
    private CheckBox soundCheckBox = null;

    /** 免打扰布局 */
    private RelativeLayout botherLayout = null;

    /** 免打扰开始布局 */
    private RelativeLayout botherBeginLayout = null;

    /** 免打扰结束布局 */
    private RelativeLayout botherEndLayout = null;

    /** 免打扰开关 */
    private SlipButton botherSwitch = null;

    /** 免打扰开始时间 */
    TextView botherBeginText = null;

    /** 免打扰结束时间 */
    TextView botherEndText = null;

    /** 开始小时 */
    int beginHour = 0;

    /** 开始分钟 */
    int beginMinute = 0;

    /** 结束小时 */
    int endHour = 0;

    /** 结束分钟 */
    int endMinute = 0;

    /** 语音扬声器开关 */
    private SlipButton speakSwitch = null;

    /**
     * 初始化开关
     */
    private void initSwitches() {
        /** 通知带内容开关 */
        notifySwitch = (SlipButton) findViewById(R.id.slipbtn_notify);
        notifySwitch.setImageResource(R.drawable.bkg_switch_on,
                R.drawable.bkg_switch_off, 0);
        notifySwitch.setOnSwitchListener(new NotifySwitchListener(this));
        notifySwitch.initSwitchState(FriendSettings.getInstance()
                .isMsgNtfShowContent());
        notifySwitch.setRelationClickView(findViewById(R.id.layout_setting_notify));

        // 初始化免打扰
        botherSwitch = (SlipButton) findViewById(R.id.slipbtn_bother);
        botherSwitch.setImageResource(R.drawable.bkg_switch_on,
                R.drawable.bkg_switch_off, 0);
        botherSwitch.setOnSwitchListener(new BotherSwitchListener(this));
        // The stored flag sets the switch and, through updateBotherLayout, the visibility of the
        // time rows, so the screen opens in line with the saved setting.
        boolean isOn = FriendSettings.getInstance()
                .isMsgHaveNoDisturbTime();
        botherSwitch.initSwitchState(isOn);
        botherSwitch.setRelationClickView(findViewById(R.id.layout_setting_bother));
        updateBotherLayout(isOn);

        /** 初始化语音消息扬声器开关 */
        speakSwitch = (SlipButton) findViewById(R.id.slipbtn_speak);
        speakSwitch.setImageResource(R.drawable.bkg_switch_on,
                R.drawable.bkg_switch_off, 0);
        speakSwitch.setOnSwitchListener(new SpeakSwitchListener(this));
        // Inverted: the switch shows on when the speaker setting is off, and SpeakSwitchListener
        // inverts the value back when saving.
        speakSwitch.initSwitchState(!FriendSettings.getInstance()
                .isVoiceMsgSpeakerOn());
        speakSwitch.setRelationClickView(findViewById(R.id.layout_setting_speak));
    }

    /**
     * 
     * 函数功能：更新免打扰提醒布局
     *
     * @param isChecked 是否打开
     */
    final void updateBotherLayout(boolean isChecked) {
        // When on, the main row takes the top-of-group background and the start and end rows
        // appear below it. When off, it becomes a standalone single row and the time rows are
        // taken out of the layout with GONE.
        if (isChecked) {
            botherLayout.setBackgroundResource(R.drawable.setting_item_top_selector);
            botherBeginLayout.setVisibility(View.VISIBLE);
            botherEndLayout.setVisibility(View.VISIBLE);
        } else {
            botherLayout.setBackgroundResource(R.drawable.setting_item_single_selector);
            botherBeginLayout.setVisibility(View.GONE);
            botherEndLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * 函数功能：初始化界面
     *
     */
    private void initViews() {
        // 指定Activity使用的布局
        setContentView(R.layout.layout_msg_setting);

        /** 返回按钮初始化 */
        returnButton = (Button) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);

        /** 震动选项监听 */
        vibrateCheckBox = (CheckBox) findViewById(R.id.msg_vibrate);
        vibrateCheckBox.setOnCheckedChangeListener(this);

        /** 声音选项监听 */
        soundCheckBox = (CheckBox) findViewById(R.id.msg_sound);
        soundCheckBox.setOnCheckedChangeListener(this);

        // The listeners are attached before the stored values are applied here. If a stored value
        // differs from the box's current state, onCheckedChanged fires and writes that same value
        // back.
        vibrateCheckBox.setChecked(FriendSettings.getInstance()
                .isMsgNtfVibrate());
        soundCheckBox.setChecked(FriendSettings.getInstance()
                .isMsgNtfSound());
        /**
         * 免打扰提醒
         */
        botherLayout = (RelativeLayout) findViewById(R.id.layout_setting_bother);
        botherBeginLayout = (RelativeLayout) findViewById(R.id.layout_setting_bother_begin);
        botherEndLayout = (RelativeLayout) findViewById(R.id.layout_setting_bother_end);

        /** 初始化免打扰提醒 */
        botherBeginText = (TextView) findViewById(R.id.textview_msg_bother_begintime);
        botherEndText = (TextView) findViewById(R.id.textview_msg_bother_endtime);

        // Cached so the time pickers open at the saved times and the listeners can update them.
        beginHour = FriendSettings.getInstance()
                .getMsgNoDisturbBeginHour();
        beginMinute = FriendSettings.getInstance()
                .getMsgNoDisturbBeginMinute();
        endHour = FriendSettings.getInstance()
                .getMsgNoDisturbEndHour();
        endMinute = FriendSettings.getInstance()
                .getMsgNoDisturbEndMinute();
        botherBeginText.setText(SystemUtils.formatTime(beginHour, beginMinute));
        botherEndText.setText(SystemUtils.formatTime(endHour, endMinute));

    }

    /**
     * 
     * 函数功能：绑定监听
     *
     */
    private void initClickListeners() {
        // Whole rows react to clicks, not just the check boxes: onClick toggles the box for the
        // vibrate and sound rows and opens a time picker for the do-not-disturb rows.
        findViewById(R.id.layout_msg_vibrate).setOnClickListener(this);
        findViewById(R.id.layout_msg_sound).setOnClickListener(this);
        findViewById(R.id.layout_setting_bother_begin).setOnClickListener(this);
        findViewById(R.id.layout_setting_bother_end).setOnClickListener(this);
     }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the two check boxes from initViews are given this listener, so any other id falls
        // through to default.
        switch (buttonView.getId()) {
        case R.id.msg_vibrate:
            FriendSettings.getInstance().setMsgNtfVibrate(isChecked);
            break;
        case R.id.msg_sound:
            FriendSettings.getInstance().setMsgNtfSound(isChecked);
            break;
        default:
            break;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_return:
            finish();
            break;
        case R.id.layout_setting_bother_begin:
            // Passing false opens the picker in 12-hour mode; BeginTimeSetListener stores and
            // saves the chosen time.
            new TimePickerDialog(
                    this, new BeginTimeSetListener(this), beginHour, beginMinute, false).show();
            break;
        case R.id.layout_setting_bother_end:
            new TimePickerDialog(
                    this, new EndTimeSetListener(this), endHour, endMinute, false).show();
            break;
        case R.id.layout_msg_vibrate:
            // Toggling the box triggers onCheckedChanged, which saves the new value, so the row
            // click needs no separate save.
            if (!vibrateCheckBox.isChecked()) {
                vibrateCheckBox.setChecked(true);
            } else {
                vibrateCheckBox.setChecked(false);
            }
            break;
        case R.id.layout_msg_sound:
            if (!soundCheckBox.isChecked()) {
                soundCheckBox.setChecked(true);
            } else {
                soundCheckBox.setChecked(false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews sets the content view and finds the do-not-disturb layouts, and
        // updateBotherLayout, which initSwitches calls, needs them; reversing the order would hit
        // null fields.
        initViews();
        initClickListeners();
        initSwitches();
    }

    @Override
    protected void onDestroy() {
        // All three switches are assigned in initSwitches, so this relies on onCreate having run
        // to the end.
        notifySwitch.recycle();
        botherSwitch.recycle();
        speakSwitch.recycle();
        super.onDestroy();
    }

}
