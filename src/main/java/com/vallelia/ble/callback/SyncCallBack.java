/*
 * Each sync has its own listener interface and set, so a listener registers for one sync only;
 * every interface has onStart, onStop, onSuccess and onFailed, and the health and activity ones
 * add the data calls.
 */
package com.vallelia.ble.callback;

import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthBloodPressed;
import com.vallelia.ble.data.manage.database.HealthBloodPressedItem;
import com.vallelia.ble.data.manage.database.HealthHeartRate;
import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.database.HealthSleepItem;
import com.vallelia.ble.data.manage.database.HealthSport;
import com.vallelia.ble.data.manage.database.HealthSportItem;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The three syncs: config, health data (stored before it is reported) and activities.
 */
public class SyncCallBack {
    /** The registered callbacks of each sync, each kept once. */
    public static final Set<IConfigCallBack> CONFIG_REGISTERED = new CopyOnWriteArraySet<>();
    public static final Set<IHealthCallBack> HEALTH_REGISTERED = new CopyOnWriteArraySet<>();
    /**
     * The element types of the three sets differ, so adding a listener to the wrong set does not
     * compile.
     */
    public static final Set<IActivityCallBack> ACTIVITY_REGISTERED = new CopyOnWriteArraySet<>();

    public interface IConfigCallBack {
        void onStart();

        void onStop();

        void onSuccess();

        void onFailed();
    }

    /**
     * Each data call pairs one summary record with its item rows, as HealthSport with its
     * HealthSportItem list.
     */
    public interface IHealthCallBack {
        void onStart();

        void onProgress(int progress);

        void onGetSportData(HealthSport healthSport, List<HealthSportItem> items);

        void onGetSleepData(HealthSleep healthSleep, List<HealthSleepItem> items);

        void onGetHeartRateData(HealthHeartRate healthHeartRate, List<HealthHeartRateItem> items);

        void onGetBloodPressureData(HealthBloodPressed healthBloodPressed, List<HealthBloodPressedItem> items);

        void onStop();

        void onSuccess();

        void onFailed();
    }

    /**
     * Activities arrive one HealthActivity at a time, with no item list.
     */
    public interface IActivityCallBack {
        void onStart();

        void onGetActivityData(HealthActivity healthActivity);

        void onStop();

        void onSuccess();

        void onFailed();
    }
}
