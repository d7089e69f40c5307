package com.dorbevan.corxNew;

import static org.junit.Assert.assertEquals;

import com.salubermd.saluber.host.Bridge;
import com.salubermd.saluber.host.StandInBand;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The page's bridge to the Corx plugin, and the stand-in band it talks to. */
abstract class CorxTestBase {
    static final String BAND = "[\"\",\"" + StandInBand.ADDRESS + "\"]";

    Bridge bridge;
    StandInBand band;

    @Before
    public void startAppAndBand() {
        band = new StandInBand();
        band.attach(RuntimeEnvironment.getApplication());
        bridge = new Bridge();
    }

    Bridge.Result call(String action, String args, long ms) {
        return bridge.await(bridge.exec("Corx", action, args), ms);
    }

    /** Binds the band and waits out its connect sequence (settings, then a time sync at 3 s). */
    void connect() {
        assertEquals("Connected", call("connect", BAND, 3000).message);
        bridge.waitFor(3500);
    }
}
