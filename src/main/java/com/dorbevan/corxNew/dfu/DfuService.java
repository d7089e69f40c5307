package com.dorbevan.corxNew.dfu;

import android.app.Activity;

import com.salubermd.saluber.MainActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic's DFU service as the app runs it: its notification opens the app.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return MainActivity.class;
    }
}
