/*
 * Maps incoming phone broadcasts to a single callback carrying a TelephonyManager call-state
 * constant and the phone number, and ignores any other state.
 */
package com.melrenia.zhbraceletsdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Turns phone state broadcasts into TelephonyManager call states with the number: a ringing,
 * answered or ended call, or an outgoing call (off hook).
 */
class PhoneStateReceiver extends BroadcastReceiver {

    interface Callback {
        void onPhoneStateChanged(int phoneState, String phoneNumber);
    }

    private final Callback callback;

    PhoneStateReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An outgoing call is reported as off hook with the dialled number, the same state as an
        // answered call, so the callback cannot tell the two apart by state alone. The return
        // skips the state extras, which are not read for this broadcast.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            callback.onPhoneStateChanged(TelephonyManager.CALL_STATE_OFFHOOK,
                    intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // getStringExtra gives null when the broadcast carries no number, and that null is passed
        // on to the callback.
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            callback.onPhoneStateChanged(TelephonyManager.CALL_STATE_RINGING, number);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            callback.onPhoneStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, number);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            callback.onPhoneStateChanged(TelephonyManager.CALL_STATE_IDLE, number);
        }
    }
}
