package com.valberia.spo2.code.callback;

/**
 * Told the fail code (the request's command id) when the device leaves a request unanswered for 5 s.
 */
public interface CommunicateFailCallback {
    void onFail(int code);
}
