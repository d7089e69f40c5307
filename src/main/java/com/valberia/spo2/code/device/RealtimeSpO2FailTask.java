package com.valberia.spo2.code.device;

import com.valberia.spo2.code.callback.CommunicateFailCallback;

import java.util.TimerTask;

class RealtimeSpO2FailTask extends TimerTask {
    final SpO2Driver owner;
    final CommunicateFailCallback callback;

    RealtimeSpO2FailTask(SpO2Driver owner, CommunicateFailCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Runs on the Timer thread; a null callback skips everything, otherwise reports realtimeSpO2FailCode,
     * then resets but keeps request callbacks.
     */
    public void run() {
        if (callback != null) {
            owner.onStart();
            callback.onFail(owner.realtimeSpO2FailCode);
            owner.reset();
        }
    }
}
