/*
 * Drives a three-step sign-up. Step 0 collects a nickname and gender, step 1 a birth date, and
 * step 2 an avatar photo. The step field picks which of three layouts is visible and how the
 * shared title and bottom buttons are labelled and enabled. Each edit callback (onNickNameChanged,
 * onGenderSelected, setBirthDate) refreshes its views and re-runs that step's button check. On
 * finish, the avatar is uploaded and a FriendProfile is sent to AccountHelper.register; the answer
 * arrives in onResult, which acts only while registering is set.
 */
package com.quararex.tt.friend;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.friend.util.FriendChatLauncher;
import com.quararex.tt.friend.dataprovider.ConstellationUtil;
import com.quararex.tt.friend.event.FriendEventBus;
import com.quararex.tt.friend.logic.FriendUploader;
import com.quararex.tt.friendmsg.dataprovider.FriendProfile;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.ui.BaseTTActivity;

import java.util.Calendar;
import java.util.Vector;

public class YinyuanRegisterActivity extends BaseTTActivity implements ResultCallback {
    private LinearLayout genderItem;;
    private LinearLayout birthdayItem;
    private Button titleNextButton, backButton, nextStepButton;
    private TextView nickNameText, genderText, birthdayText, ageText, constellationText;
    /**
     * step is 0, 1 or 2 and picks the layout. gender 0 means none chosen, while 1 and 2 index the
     * gender string array. The birth month is kept 1-based.
     */
    private int step, gender, birthYear, birthMonth, birthDay;
    private String nickName, avatarPath;
    private ImageView iconView, titleStepImage;
    protected ImageTTUploader uploader;
    private Bitmap avatarBitmap;
    private LinearLayout stepOneLayout, stepTwoLayout;
    private RelativeLayout stepThreeLayout;
    private LinearLayout nickNameItem;
    /**
     * Set only when the finish button sends a registration; until then onResult ignores every
     * result.
     */
    boolean registering;
    private Handler handler = new YinyuanHandler(this);

    /**
     * Copies the current fields into the request. Gender, month and day are narrowed to bytes,
     * which holds for their small ranges, while the year stays an int.
     */
    private FriendProfile buildRegisterRequest() {
        FriendProfile request = new FriendProfile();
        request.nickname = getNickName();
        request.gender = (byte) getGender();
        request.birthYear = getBirthYear();
        request.birthMonth = (byte) getBirthMonth();
        request.birthDay = (byte) getBirthDay();
        return request;
    }

    /**
     * Updates only the button state, not layout visibility; a value outside 0 to 2 changes
     * nothing.
     */
    final void updateStepButtons(int step) {
        switch (step) {
        case 0:
            updateStepOneButtons();
            break;
        case 1:
            updateStepTwoButtons();
            break;
        case 2:
            updateStepThreeButtons();
            break;
        }
    }

    /**
     * Any step other than 1 or 2 falls to the step-0 layout. Each branch refreshes only the views
     * of the layout it shows, and the buttons are updated last so they match the step just set.
     */
    private void refreshStepLayout() {
        if (getStep() == 1) {
            stepOneLayout.setVisibility(View.GONE);
            stepTwoLayout.setVisibility(View.VISIBLE);
            stepThreeLayout.setVisibility(View.GONE);
            refreshBirthdayViews();
        } else if (getStep() == 2) {
            stepOneLayout.setVisibility(View.GONE);
            stepTwoLayout.setVisibility(View.GONE);
            stepThreeLayout.setVisibility(View.VISIBLE);
            refreshAvatar();
        } else {
            stepOneLayout.setVisibility(View.VISIBLE);
            stepTwoLayout.setVisibility(View.GONE);
            stepThreeLayout.setVisibility(View.GONE);
            refreshNickName();
            refreshGenderText();
        }
        updateStepButtons(getStep());
    }

    private void refreshBirthdayViews() {
        birthdayText.setText(getBirthdayText());
        ageText.setText(getAgeText());
        constellationText.setText(getConstellationText());
    }

    /**
     * Subtracts years only, so a birthday not yet reached this year still counts the full year.
     * With a birth year of 1990 the age is the current year minus 1990.
     */
    private String getAgeText() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        return getResources().getString(R.string.friend_register_age, 
                currentYear - getBirthYear());
    }

    private String getConstellationText() {
        return ConstellationUtil.getConstellationName(getBirthMonth(), getBirthDay());
    }

    /**
     * No zero padding is applied, so the defaults give "1990-1-1".
     */
    private String getBirthdayText() {
        return new StringBuilder().append(getBirthYear()).append("-")
                .append(getBirthMonth()).append("-").append(getBirthDay())
                .toString();
    }

    private void refreshNickName() {
        nickNameText.setText(getNickName());
    }

    /**
     * Gender 1 shows the first entry of the gender dialog array and 2 the second; 0 or any other
     * value clears the text.
     */
    private void refreshGenderText() {
        if (getGender() == 1) {
            genderText.setText(getResources().getStringArray(
                    R.array.select_gender_dialog)[0]);
        } else if (getGender() == 2) {
            genderText.setText(getResources().getStringArray(
                    R.array.select_gender_dialog)[1]);
        } else {
            genderText.setText("");
        }
    }

    /**
     * Falls back to the default drawable when the path is empty, when the file cannot be decoded,
     * or when rounding the corners with a 0.03 factor returns null, so the icon always shows an
     * image.
     */
    final void refreshAvatar() {
            if ("".equals(getAvatarPath())) {
                setDefaultAvatar();
            } else {
                avatarBitmap = BitmapFactory.decodeFile(getAvatarPath());
                if (avatarBitmap == null) {
                    setDefaultAvatar();
                } else {
                    avatarBitmap = ContactPhotoLoader.toRoundCorner(
                            avatarBitmap, 0.03f);
                    if (avatarBitmap == null) {
                        setDefaultAvatar();
                    } else {
                        iconView.setImageBitmap(avatarBitmap);
                    }
                }
            }
    }

    private void setDefaultAvatar() {
        iconView.setImageResource(R.drawable.yinyuan_avatar_selector);
    }

    /**
     * Requires a non-empty nickname and a chosen gender; both are needed before step 0 can
     * advance.
     */
    private boolean isStepOneComplete() {
        return !"".equals(getNickName()) && getGender() != 0;
    }

    private boolean hasAvatar() {
        return !"".equals(getAvatarPath());
    }

    private void updateStepOneButtons() {
        titleNextButton.setText(R.string.friend_register_next);
        nextStepButton.setText(R.string.friend_register_next);
        if (isStepOneComplete()) {
            titleNextButton.setEnabled(true);
            nextStepButton.setEnabled(true);
            titleStepImage.setImageResource(R.drawable.friend_step1_ok);
        } else {
            titleNextButton.setEnabled(false);
            nextStepButton.setEnabled(false);
            titleStepImage.setImageResource(R.drawable.friend_step1);
        }
    }

    /**
     * The birth date always has a value from initDefaults, so this step is never blocked.
     */
    private void updateStepTwoButtons() {
        titleNextButton.setText(R.string.friend_register_next);
        nextStepButton.setText(R.string.friend_register_next);
        titleNextButton.setEnabled(true);
        nextStepButton.setEnabled(true);
        titleStepImage.setImageResource(R.drawable.friend_step2_ok);
    }

    /**
     * On the last step the buttons read finish and stay disabled until an avatar path is set.
     */
    private void updateStepThreeButtons() {
        titleNextButton.setText(R.string.friend_register_finish);
        nextStepButton.setText(R.string.friend_register_finish);
        if (hasAvatar()) {
            titleNextButton.setEnabled(true);
            nextStepButton.setEnabled(true);
            titleStepImage.setImageResource(R.drawable.friend_step3_ok);
        } else {
            titleNextButton.setEnabled(false);
            nextStepButton.setEnabled(false);
            titleStepImage.setImageResource(R.drawable.friend_step3);
        }
    }

    /**
     * This activity is the listener for every view, so onClick dispatches by view id.
     */
    private void bindClickListeners() {
        nickNameItem.setOnClickListener(this);
        genderItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleNextButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        iconView.setOnClickListener(this);
    }

    /**
     * Sets the starting state that refreshStepLayout relies on: step 0, no gender, an empty
     * nickname and avatar path, and birth year 1990, month 1, day 1.
     */
    private void initDefaults() {
        uploader = new ImageTTUploader(this);
        setStep(0);
        setGender(0);
        setNickName("");
        setAvatarPath("");
        setBirthYear(1990);
        setBirthMonth(1);
        setBirthDay(1);
    }

    private void findViews() {
        stepOneLayout = (LinearLayout) findViewById(R.id.layout_step_one);
        stepTwoLayout = (LinearLayout) findViewById(R.id.layout_step_two);
        stepThreeLayout = (RelativeLayout) findViewById(R.id.layout_step_three);
        nickNameItem = (LinearLayout) findViewById(R.id.nick_name_item_friend);
        genderItem = (LinearLayout) findViewById(R.id.gender_item_friend);
        birthdayItem = (LinearLayout) findViewById(R.id.birthday_item_friend);
        backButton = (Button) findViewById(R.id.btn_title_back);
        nextStepButton = (Button) findViewById(R.id.btn_nextstep);
        titleNextButton = (Button) findViewById(R.id.btn_title_next);
        titleStepImage = (ImageView) findViewById(R.id.imageview_title);

        nickNameText = (TextView) findViewById(R.id.textview_nick_name_friend);
        genderText = (TextView) findViewById(R.id.textview_gender_friend);
        birthdayText = (TextView) findViewById(R.id.textview_birthday_friend);
        ageText = (TextView) findViewById(R.id.textview_age_friend);
        constellationText = (TextView) findViewById(R.id.textview_constellation_friend);
        iconView = (ImageView) findViewById(R.id.imageview_icon);
    }

    /**
     * On step 0, back asks for confirmation with dialog 1 instead of leaving; steps 1 and 2 move
     * one step back. The step-2 check runs after the first branch, but a step just set to 0 cannot
     * match it, so each call moves at most one step.
     */
    private void handleBack() {
        if (getStep() == 0) {
            showDialog(1);
        } else if (getStep() == 1) {
            setStep(0);
            refreshStepLayout();
        }
        if (getStep() == 2) {
            setStep(1);
            refreshStepLayout();
        }
    }

    public int getStep() {
        return this.step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Stores the three parts as given and refreshes the step-1 views and buttons without switching
     * layout.
     */
    public void setBirthDate(int year, int monthOfYear, int dayOfMonth) {
        setBirthYear(year);
        setBirthMonth(monthOfYear);
        setBirthDay(dayOfMonth);
        refreshBirthdayViews();
        updateStepButtons(1);
    }

    public void setNickName(String name) {
        this.nickName = name;
    }

    @Override
    public void onResult(int paramInt1, int paramInt2, Object paramObject) {
        if (!registering) {
            return;
        }
        switch (paramInt1) {
        // result of the registration request
        case 32833:
            if (paramInt2 == 1) {
                this.handler.sendEmptyMessage(28691);
                return;
            }
            this.handler.sendEmptyMessage(28727);
        break;
        }
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public int getGender() {
        return this.gender;
    }

    public void setBirthYear(int year) {
        this.birthYear = year;
    }

    /**
     * Refreshes only the step-0 views and re-checks whether step 0 may advance, in the same way as
     * onGenderSelected.
     */
    public void onNickNameChanged(String text) {
        setNickName(text);
        refreshNickName();
        updateStepButtons(0);
    }

    public String getAvatarPath() {
        return this.avatarPath;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    /**
     * A negative year is reset to 1990 and written back; month and day below get the same
     * treatment with 1. Zero is kept as is.
     */
    public int getBirthYear() {
        if (birthYear < 0) {
            birthYear = 1990;
        }
        return this.birthYear;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public int getBirthMonth() {
        if (birthMonth < 0) {
            birthMonth = 1;
        }
        return this.birthMonth;
    }

    public void onGenderSelected(int which) {
        setGender(which);
        refreshGenderText();
        updateStepButtons(0);
    }

    public int getBirthDay() {
        if (birthDay < 0) {
            birthDay = 1;
        }
        return this.birthDay;
    }

    /**
     * Sends the avatar on its own to FriendUploader, as a one-entry list holding the current
     * avatar path marked isAvatar.
     */
    public void submitNickName() {
        Vector<PhotoInfo> uploadPhotoList = new Vector<PhotoInfo>();
        PhotoInfo uploadPhotoInfo = new PhotoInfo();
        uploadPhotoInfo.path = getAvatarPath();
        uploadPhotoInfo.isAvatar = true;
        uploadPhotoList.add(uploadPhotoInfo);
        FriendUploader.upload(uploadPhotoList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case ImageTTUploader.PHOTO_PICKED_WITH_DATA:
            if ((resultCode != RESULT_OK) || (data == null)) {
                return;
            }
            Uri uri = data.getData();
            this.uploader.doCropPhoto(uri);
            break;
        case ImageTTUploader.CAMERA_WITH_DATA:
            if (resultCode != RESULT_OK) {
                return;
            }
            this.uploader.doCropPhoto();
            break;
        case ImageTTUploader.PHOTO_CROP_DATA:
            if ((resultCode == RESULT_OK) && (data != null)) {
                String imagePath = (String) data.getExtras().get("corpFileURI");
                Message message = this.handler.obtainMessage(10, imagePath);
                handler.sendMessage(message);
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
        case R.id.btn_title_back:
            handleBack();
            break;
        case R.id.imageview_icon:
            this.uploader.createPickPhotoDialog().show();
            break;
        case R.id.btn_title_next:
        case R.id.btn_nextstep:
            // Steps 0 and 1 just advance. The buttons are disabled while a step is incomplete, so
            // no extra check is made here.
            if (getStep() == 0) {
                setStep(1);
                refreshStepLayout();
                break;
            }
            if (getStep() == 1) {
                setStep(2);
                refreshStepLayout();
                break;
            }
            if (getStep() == 2) {
                // Login state 0 or 2 sends message 11, and any state other than 6 sends message
                // 12; only state 6 goes on. An account that is already registered just closes the
                // activity.
                int loginState = SndaTTService.msgCenter.getLoginState();
                if (loginState == 0 || loginState == 2) {
                    handler.sendEmptyMessage(11);
                } else if (loginState != 6) {
                    handler.sendEmptyMessage(12);
                } else if (AccountHelper.isRegistered()) {
                    finish();
                } else {
                    // The flag is set before the request so onResult accepts its answer. The
                    // progress dialog cannot be cancelled, so the user waits for that answer.
                    registering = true;
                    showDialog(2);
                    submitNickName();
                    AccountHelper.register(buildRegisterRequest());
                }
            }
            break;
        case R.id.nick_name_item_friend:
            FriendChatLauncher.openEditor(this, 2, getNickName(), 20, 1);
            break;
        case R.id.gender_item_friend:
            FriendChatLauncher.showGenderDialog(this, getGender());
            break;
        case R.id.birthday_item_friend:
            // The stored month is 1-based, so 1 is subtracted for the dialog; the default month 1
            // is passed as 0.
            FriendChatLauncher.showDateDialog(this, getBirthYear(), getBirthMonth() - 1,
                    getBirthDay());
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yinyuan_register);
        FriendEventBus.register(this);
        findViews();
        initDefaults();
        bindClickListeners();
        refreshStepLayout();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 1:
            return new TTAlertDialog.Builder(this).setTitle(R.string.friend_dilaog_title)
                .setMessage(R.string.friend_register_quit_confirm)
                .setPositiveButton(R.string.alert_dialog_ok, new OkClickListener(this))
                .setNegativeButton(R.string.alert_dialog_cancel, new CancelClickListener(this))
                .create();
        case 2:
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.friend_registering));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy() {
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
        }
        FriendEventBus.unregister(this);
        super.onDestroy();
    }
}
