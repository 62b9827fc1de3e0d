/*
 * Runs the assist test call as a small state machine on the assist thread's looper. Message 10
 * starts the call and the guide prompt, then posts 12 to this same handler once the prompt's
 * duration has passed. Message 12 begins the network audio test, and 11 tears everything down.
 * Each case reads the current call session from CallCenter at the moment the message arrives.
 */
package com.quararex.tt.call;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.R;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.RingPlayer;

/**
 * 辅助消息处理器类
 *
 */
class AssistHandler extends Handler
{
  final AssistThread thread;

  AssistHandler(AssistThread paramAssistThread)
  {
    this.thread = paramAssistThread;
  }

  public final void handleMessage(Message paramMessage)
  {
    AppLogger.debug("AssistThread", "handleMessage: " + paramMessage.what);
    CallSession localCallSession = CallCenter.getCallController();
    switch (paramMessage.what)
    {
    // 结束辅助通话
    case 11:
        NetWork.AudioTestEnd();
        localCallSession.getPromptPlayer().stop();
        localCallSession.stopAssistCall();
        localCallSession.resetCall();
        break;
    // 准备辅助通话, 提示音播放完后开始语音测试
    case 10:
        RingPlayer.resetStates();
        localCallSession.startAssistCall();
        localCallSession.startMsgNotification(R.string.background_call_notify);
        CallDataUtil.playAssistGuide();
        // The value play returns is used as the delay in milliseconds for message 12, so the audio
        // test starts when the prompt ends; a return of 3000 starts it about three seconds later.
        int i = localCallSession.getPromptPlayer().play(1);
        this.thread.handler.sendEmptyMessageDelayed(12, i);
        break;
    // 开始语音测试
    case 12:
        // stopAssist clears isCalling but removes only a pending 10, so a 12 already queued can
        // still arrive after the stop; this check keeps it from starting the audio test then.
        if (AssistProvider.isCalling)
        {
            localCallSession.getPromptPlayer().stop();
            localCallSession.getPromptPlayer().reset();
            NetWork.AudioTestBegin(AppSettings.getInstance().getVoiceMode(), 0, 0);
        }
        break;
    }
  }
}
