/*
 * Builds the Bridge, which starts the host activity, then checks that the WebView with view id 100
 * loaded the local launch page and that an exec call naming an unknown service fails with
 * Cordova's class-not-found status.
 */
package com.salubermd.saluber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.salubermd.saluber.host.Bridge;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsLoadsTheLaunchPageAndAnswersABridgeCall() {
        Bridge bridge = new Bridge();
        assertEquals("https://localhost/index.html",
                shadowOf((WebView) bridge.activity.findViewById(100)).getLastLoadedUrl());
        Bridge.Result result = bridge.await(bridge.exec("NoSuchFeature", "anything", "[]"), 1000);
        assertFalse(result.ok);
        // The status arrives as an int, so it is compared with the enum constant's ordinal.
        assertEquals(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION.ordinal(), result.status);
    }
}
