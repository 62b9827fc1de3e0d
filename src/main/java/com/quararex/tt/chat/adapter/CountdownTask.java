/*
 * Timer task that MessageAdapter fires every second. It reports the shared static countdown to the
 * listener and then decrements it. Once the countdown drops below zero, each run asks the chatting
 * screen to handle the timeout instead.
 */
package com.quararex.tt.chat.adapter;

import com.quararex.tt.chat.ui.ChattingActivity;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    final MessageAdapter owner;
    
    CountdownTask(MessageAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run(){
        if(MessageAdapter.countdown<0){
            if(ChattingActivity.instance!=null)
                ChattingActivity.instance.onCountdownTimeout();
        }else{
            if(MessageAdapter.countdownListener!= null) MessageAdapter.countdownListener.onTick(MessageAdapter.countdown);
        }
        MessageAdapter.countdown--;
    }
    
}
