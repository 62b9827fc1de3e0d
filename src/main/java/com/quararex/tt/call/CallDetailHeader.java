/*
 * Shows a header strip at the top of an activity while a call is in progress. The strip is sized
 * to the status bar's height and shows text for the current call state. refresh picks visibility
 * from CallCenter.isInCall(), and three EventBus event types show the strip, hide it or update its
 * text on the main thread. Tapping the strip opens the call activity. The constructor registers
 * with EventBus, and release unregisters, so each instance must be released by its host.
 */
package com.quararex.tt.call;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.call.model.CallModelPlaceholder;
import com.quararex.tt.call.model.CallModelStub;
import com.quararex.tt.call.model.CallNumberHolder;
import com.quararex.tt.util.SystemUtils;

/**
 * 电话头
 */
public class CallDetailHeader implements View.OnClickListener
{
    /**
     * The header strip. It starts hidden or shown according to the activity layout, and
     * updateHeadVisibility changes it only between GONE and VISIBLE.
     */
    private RelativeLayout headLayout;
    private TextView statusView;
    Activity activity;

    public CallDetailHeader(Activity hostActivity)
    {
        activity = hostActivity;

        headLayout = (RelativeLayout)activity.findViewById(R.id.layout_call_detail_head);
        statusView = (TextView)activity.findViewById(R.id.tv_call_status);
        headLayout.setOnClickListener(this);

        // Registration lasts until release; until then the bus keeps this object, and through it
        // the activity, reachable.
        EventBus.getDefault().register(this);
    }

    private void updateHeadVisibility(boolean visible)
    {
        Window window = activity.getWindow();
        if (visible)
        {
            // Acts only on the GONE to VISIBLE change, so repeated show requests do not re-apply
            // window flags.
            if (headLayout.getVisibility() == View.GONE)
            {
                int statusBarHeight = SystemUtils.getStatusBarHeight(activity);
                // A status bar height of 0 leaves the header hidden.
                if (statusBarHeight != 0)
                {
                    WindowManager.LayoutParams attrs = window.getAttributes();
                    // Fullscreen hides the system status bar, and NO_LIMITS lets the layout reach
                    // the top edge. The header, sized to the status bar height, fills that space.
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    window.setAttributes(attrs);

                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    // Assumes the header's parent is a LinearLayout; another parent type would
                    // make this cast throw.
                    LinearLayout.LayoutParams relaLayout = (LinearLayout.LayoutParams)headLayout.getLayoutParams();
                    relaLayout.height = statusBarHeight;
                    headLayout.setLayoutParams(relaLayout);

                    headLayout.setVisibility(View.VISIBLE);

                    if (TextUtils.isEmpty(CallCenter.getCallController().getLastDisplayName()))
                    {
                        activity.getResources().getString(R.string.imdroid_call_call);
                    }
                    statusView.setText(buildStatusText());
                }
            }
        }
        else
        {
            // The reverse of the show path: it clears both window flags and hides the header, but
            // only if it is shown now.
            if (headLayout.getVisibility() == View.VISIBLE)
            {
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(attrs);
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                headLayout.setVisibility(View.GONE);
            }
        }
    }

    private String buildStatusText()
    {
        String headTitle = "";
        // The assist call flag takes priority over the controller's state.
        if (AssistProvider.isCalling)
        {
            headTitle = activity.getResources().getString(R.string.imdroid_call_call);
        }
        else
        {
            final CallSession callProxy = CallCenter.getCallController();

            // States are checked in this order, and the first match sets the text. A state
            // matching none of them yields "".
            if (callProxy.isIdleState())
            {
                headTitle = "";
            }
            else if ((callProxy.isOutgoingState() || callProxy.isDelayCallState()))
            {
                headTitle = activity.getResources().getString(R.string.imdroid_call_calling);

            }
            else if (callProxy.isInCallState() || callProxy.isYinyuanState())
            {
                if (CallTypeManager.getCallType() == 1)
                {
                    headTitle = activity.getResources().getString(R.string.imdroid_call_called_voip);
                }
                else
                {
                    headTitle = activity.getResources().getString(R.string.imdroid_call_called);
                }

            }
            else if (callProxy.isEndingState() || callProxy.isMakeFriendState())
            {
                headTitle = activity.getResources().getString(R.string.imdroid_call_call);

            }
            else if (callProxy.isHangUpState() ||
                    callProxy.isDeclineState() ||
                    callProxy.isSysCallState() ||
                    callProxy.isAnswerState() ||
                    callProxy.isDialingState()
            )
            {

                headTitle = activity.getResources().getString(R.string.imdroid_call_end);
            }
        }
        return headTitle;
    }

    public void release()
    {
        // After this, refresh and the show and hide events would dereference a null activity, so
        // the instance must not be used again.
        activity = null;
        headLayout = null;
        EventBus.getDefault().unregister(this);
    }

    public void refresh()
    {
        // Shows the header while CallCenter reports a call, and hides it otherwise.
        if (CallCenter.isInCall())
        {
            updateHeadVisibility(true);
        }
        else
        {
            updateHeadVisibility(false);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.layout_call_detail_head:
                CallCenter.showCallActivity();
                break;

            default:
                break;
        }
    }

    /**
     * Each handler runs on the main thread, because EventBus matches the onEventMainThread name;
     * this one shows the header.
     */
    public void onEventMainThread(CallModelStub event)
    {
        updateHeadVisibility(true);
    }

    public void onEventMainThread(CallNumberHolder event)
    {
        // Refreshes only the text; visibility is not changed.
        statusView.setText(buildStatusText());
    }

    public void onEventMainThread(CallModelPlaceholder event)
    {
        updateHeadVisibility(false);
    }

}
