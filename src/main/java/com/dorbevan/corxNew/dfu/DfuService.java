package com.dorbevan.corxNew.dfu;

import android.app.Activity;

import com.salubermd.saluber.MainActivity;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * Nordic's DFU service as the app runs it: its notification opens the app.
 */
public class DfuService extends DfuBaseService {

    @Override
    public void onCreate() {
        super.onCreate();
        // the channel of the foreground notification it shows while it runs
        DfuServiceInitiator.createDfuNotificationChannel(this);
    }

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return MainActivity.class;
    }
}
