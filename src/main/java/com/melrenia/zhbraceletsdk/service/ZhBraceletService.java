package com.melrenia.zhbraceletsdk.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The band service that apps bind: BraceletService with a binder that hands it out and a public
 * entry to set up the authentication measurement.
 */
public class ZhBraceletService extends BraceletService {

    private final LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public ZhBraceletService getService() {
            return ZhBraceletService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // the live ECG filter needs its heart rate window before the first packet
        initAuthenticationEcgSet(0, braceletSettings.getAvgHeartRate(), braceletSettings.getHeartRateError());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void initAuthenticationEcgSet(int frequency, int avgHeartRate, int heartRateError) {
        super.initAuthenticationEcgSet(frequency, avgHeartRate, heartRateError);
    }
}
