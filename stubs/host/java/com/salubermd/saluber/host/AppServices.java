/*
 * Stand-in for what Android's system does with the app's services, which Robolectric leaves
 * undone: a bindService reaches the real bound service (made once, here), and a service asked for
 * with startService or startForegroundService (Nordic's DFU service) is made and handed its intent.
 */
package com.salubermd.saluber.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

final class AppServices {
    private AppServices() {
    }

    @SafeVarargs
    static void bindable(Class<? extends Service>... services) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : services) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                    service.onBind(intent));
        }
    }

    @SuppressWarnings("unchecked")
    static void startRequested() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
