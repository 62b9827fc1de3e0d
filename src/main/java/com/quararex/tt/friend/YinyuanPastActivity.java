/*
 * Shows a read-only profile card for the user id passed in the "SNDAID" extra, reusing the call
 * layout with the call tools and the answer/decline controls hidden and the hang-up button
 * relabelled as back. With a non-zero id, onCreate finds the views, fills in the user details,
 * starts the avatar loader, plays the end ring and queues a message to autoHangupHandler after
 * 5000 ms. onEvent watches for a successful record for the same id and signals eventHandler.
 * Pausing the screen or tapping the button finishes it.
 */
package com.quararex.tt.friend;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.call.CallDataUtil;
import com.quararex.tt.dataprovider.ContactInfo;
import com.quararex.tt.friend.dataprovider.ConstellationUtil;
import com.quararex.tt.friend.dataprovider.FriendRecord;
import com.quararex.tt.makefriend.MakeFriendUserRequests;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.util.SystemUtils;

public class YinyuanPastActivity extends Activity implements View.OnClickListener, EventObserver {

    /**
     * The delay before message 0 is sent to autoHangupHandler.
     */
    private static int AUTO_HANGUP_MILLIS = 5000;

    private ImageView avatarView;

    private TextView nameView;

    private ImageView genderView;

    private TextView constellationView;

    private TextView ageView;

    private TextView locationView;

    private TextView statusView;

    private LinearLayout callToolLayout;

    private LinearLayout answerDeclineLayout;

    private RelativeLayout hangupLayout;

    private Button hangupButton;

    private TextView hangupText;

    /**
     * A value of 0 means no id was passed; onCreate then skips all view setup, leaving the view
     * fields and the loader null.
     */
    private long friendSndaId;

    private FriendPicLoader yinyuanAnimator;

    private Handler autoHangupHandler = new FinishHandler(this);

    Handler eventHandler = new PastRefreshHandler(this);

    /**
     * Fills in the user details, then switches the layout to a single back button: status text
     * shown, call tools and answer/decline hidden, the hang-up icon hidden, and a green background
     * with the back title.
     */
    private void initCallView() {
        updateUserInfo();
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(R.string.friend_yinyuan_past);
        callToolLayout.setVisibility(View.GONE);
        yinyuanAnimator = new FriendPicLoader(this, R.drawable.big_yinyuan_icon, 0.04f);
        yinyuanAnimator.setAltSource(true);
        yinyuanAnimator.display(avatarView, friendSndaId);
        answerDeclineLayout.setVisibility(View.GONE);
        hangupLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.imageview_hangup_icon).setVisibility(View.GONE);
        hangupButton.setBackgroundResource(R.drawable.button_answer_green);
        hangupText.setText(getResources().getString(R.string.btn_title_back));
    }

    private void initHangupButton() {
        SystemUtils.postViewUpdate(hangupButton, 2, 2, 5, 5);
        hangupButton.setOnClickListener(this);
    }

    private void findViews() {
        findViewById(R.id.layout_single).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_multi).setVisibility(View.GONE);
        avatarView = (ImageView) findViewById(R.id.friend_call_avatar);
        nameView = (TextView) findViewById(R.id.friend_call_name);
        genderView = (ImageView) findViewById(R.id.imageview_call_gender);
        constellationView = (TextView) findViewById(R.id.friend_call_constellation);
        ageView = (TextView) findViewById(R.id.friend_call_age);
        locationView = (TextView) findViewById(R.id.friend_call_location);
        callToolLayout = (LinearLayout) findViewById(R.id.layout_calltool);
        statusView = (TextView) findViewById(R.id.textview_other_status);
        answerDeclineLayout = (LinearLayout) findViewById(R.id.linearLayout_answerdecline);
        hangupLayout = (RelativeLayout) findViewById(R.id.linearlayout_hangup);
        hangupButton = (Button) findViewById(R.id.btn_hangup);
        hangupText = (TextView) findViewById(R.id.textview_hangup);
    }

    /**
     * Drops the loader's cached entry for this id before displaying it again, so the avatar is
     * loaded anew rather than reused.
     */
    final void refreshAvatar() {
        yinyuanAnimator.removeCached(friendSndaId);
        yinyuanAnimator.display(avatarView, friendSndaId);
    }

    /**
     * Leaves the views as they are when no info is found. Any gender other than 1 shows the female
     * icon. An age group of 0 shows empty text, and any other value is shown as its number, for
     * example 3 becomes "3".
     */
    public void updateUserInfo() {
        ContactInfo contactInfo = MakeFriendUserRequests.getUserBaseInfo(friendSndaId);
        if (contactInfo != null) {
            nameView.setText(contactInfo.getDisplayName());
            if (contactInfo.gender == 1) {
                genderView.setImageResource(R.drawable.ic_user_male);
            } else {
                genderView.setImageResource(R.drawable.ic_user_female);
            }
            constellationView.setText(ConstellationUtil.getConstellationNameById(contactInfo.getZodiac()));
            locationView.setText(contactInfo.getFullName());
            byte ageGroup = contactInfo.getAgeGroup();
            if (ageGroup == 0) {
                ageView.setText("");
            } else {
                ageView.setText(String.valueOf(ageGroup));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_hangup:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_friend_call);
        // Defaults to 0 when the extra is absent, which the next check treats as no user.
        friendSndaId = getIntent().getLongExtra("SNDAID", 0l);
        if (friendSndaId != 0) {
            findViews();
            initCallView();
            initHangupButton();
            autoHangupHandler.sendEmptyMessageDelayed(0, AUTO_HANGUP_MILLIS);
            CallDataUtil.playEndRing();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader is null when the id was 0, because initCallView never ran.
        if (yinyuanAnimator != null) {
            yinyuanAnimator.release();
        }
        SystemUtils.recycleView(findViewById(R.id.layout_single));
        System.gc();
    }

    @Override
    public void onEvent(int eventType, int resultID, Object data) {
        // Reacts only to event 12291 with result 0 and a FriendRecord whose sndaId matches this
        // screen's id.
        switch (eventType) {
        case 12291:
            if (resultID == 0) {
                // The instanceof test alone already rejects null.
                if (data != null && data instanceof FriendRecord) {
                    FriendRecord friendRecord = (FriendRecord) data;
                    if (friendSndaId == friendRecord.sndaId) {
                        eventHandler.sendEmptyMessage(0);
                    }
                }
            }
            break;
        }
    }

    /**
     * Stops the ring and finishes, so the screen is never resumed after leaving the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (yinyuanAnimator != null) {
            yinyuanAnimator.pause();
        }
        CallDataUtil.stopPlayRing();
        finish();
    }

    /**
     * The loader is resumed only when it exists, that is, only after a non-zero id was handled in
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (yinyuanAnimator != null) {
            yinyuanAnimator.resume();
        }
    }

}
