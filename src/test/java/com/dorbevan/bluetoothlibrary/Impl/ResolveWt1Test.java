/*
 * Feeds hand-built frames to ResolveWt1.calculateData_WT1 and records each listener callback as a
 * line of text in events, so one assertion checks both which callbacks fire and in what order. A
 * frame is a kind byte, a length byte, then that many payload bytes. The temperature frame gives a
 * temperature and a state, and each other well-formed kind gives one event. Short, truncated or
 * unknown frames give none.
 */
package com.dorbevan.bluetoothlibrary.Impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResolveWt1Test {
    private final List<String> events = new ArrayList<>();
    private final ResolveWt1 resolver = new ResolveWt1();

    {
        // Registered in an instance initializer, so each test method, which JUnit runs on a fresh
        // instance, starts with an empty events list and its own resolver.
        resolver.setOnWt1DataListener(new ResolveWt1.OnWt1DataListener() {
            public void setTemp(Double temp) {
                events.add("temp " + temp);
            }

            public void ontempState(int tempState) {
                events.add("state " + tempState);
            }

            public void onBTBattery(String battery) {
                events.add("battery " + battery);
            }

            public void onVersion(String version) {
                events.add("version " + version);
            }

            public void onTime(String time) {
                events.add("time " + time);
            }

            public void ontotal(int total) {
                events.add("total " + total);
            }

            public void onsycnResult(float temp, String id) {
                events.add("record " + temp + " " + id);
            }

            public void onSycnState(int total, int index, String time) {
                events.add("sync " + total + " " + index + " " + time);
            }
        });
    }

    /**
     * Narrowing each int to a byte lets frames be written as unsigned values: 0xD8 becomes -40,
     * and the pair 0xFF, 0xCE read as a signed value gives -50.
     */
    private void decode(int... frame) {
        byte[] data = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            data[i] = (byte) frame[i];
        }
        resolver.calculateData_WT1(data, null, null);
    }

    @Test
    public void eachFrameKindReachesItsEvent() {
        decode(0x01, 3, 0x0E, 0xD8, 4); // 3800 hundredths, state high
        decode(0x02, 1, 87);
        decode(0x03, 4, 'V', '1', '.', '2');
        decode(0x04, 6, 26, 12, 17, 9, 5, 0);
        // A two-byte big-endian count: 0x01, 0x2C is 256 + 44 = 300.
        decode(0x05, 2, 0x01, 0x2C);
        decode(0x06, 4, 0xFF, 0xCE, '7', '2'); // -50 hundredths
        // The total 0,12 gives 12 and the index 0,3 gives 3, then six time bytes follow, where 26
        // becomes the year 2026.
        decode(0x07, 10, 0, 12, 0, 3, 26, 1, 2, 23, 59, 58);
        assertEquals(Arrays.asList("temp 38.0", "state 4", "battery 87", "version V1.2",
                "time 2026-12-17 09:05:00", "total 300", "record -0.5 72", "sync 12 3 2026-01-02 23:59:58"), events);
    }

    @Test
    public void shortTruncatedAndUnknownFramesAreIgnored() {
        resolver.calculateData_WT1(null, null, null);
        decode(0x01);
        decode(0x01, 3, 0x0E, 0xD8); // shorter than its length byte
        decode(0x01, 2, 0x0E, 0xD8); // too short for a temperature
        decode(0x07, 6, 0, 12, 0, 3, 26, 1);
        decode(0x09, 1, 0);
        assertEquals(Arrays.asList(), events);
    }
}
