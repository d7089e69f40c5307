/*
 * The console host: stands in for the web page that calls the plugins. Run by
 * `bin/console` (see README). It starts MainActivity under Robolectric, attaches
 * the stand-in devices, then reads lines from stdin:
 *   <Feature> <action> <JSON array of args>   a cordova.exec call through the bridge
 *   wait <ms>                                  lets that much time pass (devices answer)
 *   device <name> <words...>                   tells a stand-in device what it holds or does
 *   tap <view id name>                         clicks a view of the screen on top
 * opens each screen the app starts (printing "screen <class>") and prints each result reaching a callback as "<callbackId> <OK|ERROR> <message> [keep]".
 */
package com.salubermd.saluber.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsoleHost {
    /** A stand-in device the host attaches and hands its "device <name> ..." lines. */
    public interface StandInDevice {
        String name();

        void attach(Context context);

        void command(String[] words) throws Exception;
    }

    /** The stand-in devices the host attaches. */
    static List<StandInDevice> devices() {
        List<StandInDevice> devices = new ArrayList<>();
        devices.add(new StandInThermometer());
        devices.add(new TranstekDevices());
        devices.add(new VeryfitBand());
        devices.add(new StandInBand());
        devices.add(new StandInPhone());
        devices.add(new BandBootloader(StandInBand.BOOTLOADER_ADDRESS));
        return devices;
    }

    @Test
    public void run() throws Exception {
        PrintStream out = new PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.out), true, "UTF-8");
        Bridge bridge = new Bridge();
        bridge.setListener(out::println);
        List<StandInDevice> devices = devices();
        for (StandInDevice device : devices) {
            device.attach(bridge.activity.getApplicationContext());
        }
        out.println("ready");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Activity screen = bridge.activity;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                String[] words = line.split("\\s+", 3);
                if (words[0].equals("wait")) {
                    bridge.waitFor(Long.parseLong(words[1]));
                } else if (words[0].equals("device")) {
                    command(devices, line.split("\\s+"));
                } else if (words[0].equals("tap")) {
                    screen.findViewById(screen.getResources().getIdentifier(words[1], "id", screen.getPackageName()))
                            .performClick();
                    bridge.waitFor(100);
                } else {
                    String callbackId = bridge.exec(words[0], words[1], words.length > 2 ? words[2] : "[]");
                    out.println("sent " + callbackId);
                    bridge.waitFor(100);
                }
            } catch (Exception e) {
                out.println("error: " + line + ": " + e);
            }
            // what Android would show: the screens the app started
            for (Intent started; (started = shadowOf(bridge.activity.getApplication()).getNextStartedActivity()) != null; ) {
                if (started.getComponent() == null) { // another app's screen: a share's chooser, a settings screen
                    Intent shown = started.hasExtra(Intent.EXTRA_INTENT) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
                    out.println("started " + shown.getAction() + " " + shown.getParcelableExtra(Intent.EXTRA_STREAM));
                    continue;
                }
                screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get();
                out.println("screen " + started.getComponent().getClassName());
            }
        }
        bridge.waitFor(100);
    }

    private static void command(List<StandInDevice> devices, String[] words) throws Exception {
        for (StandInDevice device : devices) {
            if (device.name().equals(words[1])) {
                device.command(Arrays.copyOfRange(words, 2, words.length));
                return;
            }
        }
        throw new IllegalArgumentException("no device " + words[1]);
    }
}
