/*
 * Stand-in oximeter: stands in for the oximeter and the caller's link to it. A Transport that plays
 * the device for an SpO2Driver: it answers each CommandBuilder frame it is sent from the records and
 * settings it holds (set by a test or the README example), handing its reply frames to the driver's
 * sendBytes in 20-byte pieces through the main looper. While silent, or not connected, it answers
 * nothing.
 */
package com.valberia.spo2.stub;

import android.os.Handler;
import android.os.Looper;

import com.valberia.spo2.code.callback.ConnectCallback;
import com.valberia.spo2.code.device.SpO2Driver;
import com.valberia.spo2.code.device.Transport;
import com.valberia.spo2.code.protocol.CommandBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInOximeter extends Transport {
    /** Stored records: {time, SpO2}, {time, steps}, {time, steps}, {time, samples...}, {time, SpO2...}. */
    public final List<int[]> points = new ArrayList<>();
    public final List<int[]> daySteps = new ArrayList<>();
    public final List<int[]> fiveMinSteps = new ArrayList<>();
    public final List<int[]> ecgs = new ArrayList<>();
    public final List<int[]> pieces = new ArrayList<>();
    public int[] pulseWave = {};
    /** What the device measures now. */
    public int steps, spO2, pulseRate;
    /** Values of the last setting command of each id. */
    public final Map<Integer, int[]> settings = new HashMap<>();
    public boolean connected, silent;

    private final SpO2Driver driver;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StandInOximeter(SpO2Driver driver) {
        this.driver = driver;
    }

    @Override
    public void connect(ConnectCallback callback) {
        connected = true;
        handler.post(() -> callback.onConnectResult(true));
    }

    @Override
    public void stop() {
        connected = false;
    }

    @Override
    public void send(byte[] command) {
        if (!connected || silent) {
            return;
        }
        int id = CommandBuilder.id(command);
        switch (id) {
            case CommandBuilder.COMMUNICATE:
                batch(CommandBuilder.KIND_POINT, points);
                batch(CommandBuilder.KIND_DAY_STEPS, daySteps);
                batch(CommandBuilder.KIND_FIVE_MIN_STEPS, fiveMinSteps);
                for (int[] ecg : ecgs) {
                    reply(id, join(new int[]{CommandBuilder.KIND_ECG}, ecg));
                }
                for (int[] piece : pieces) {
                    reply(id, join(new int[]{CommandBuilder.KIND_PIECE}, piece));
                }
                reply(id, CommandBuilder.KIND_END);
                break;
            case CommandBuilder.WEIGHT:
            case CommandBuilder.HEIGHT:
            case CommandBuilder.STEPS_TIME:
            case CommandBuilder.SENSITIVITY:
            case CommandBuilder.STORAGE_MODE:
                settings.put(id, CommandBuilder.values(command));
                reply(id);
                break;
            case CommandBuilder.QUERY_STORAGE_MODE:
                reply(id, settings.getOrDefault(CommandBuilder.STORAGE_MODE, new int[]{0})[0]);
                break;
            case CommandBuilder.DELETE_DATA:
                points.clear();
                daySteps.clear();
                fiveMinSteps.clear();
                ecgs.clear();
                pieces.clear();
                pulseWave = new int[0];
                reply(id);
                break;
            case CommandBuilder.ORIGINAL_DATA:
                reply(id, pulseWave);
                break;
            case CommandBuilder.REALTIME:
                reply(id, steps);
                break;
            case CommandBuilder.REALTIME_SPO2:
                reply(id, spO2, pulseRate);
                break;
            default:
                int[] counts = {points.size(), daySteps.size(), fiveMinSteps.size(), ecgs.size(), pulseWave.length,
                        points.size() + daySteps.size() + fiveMinSteps.size() + ecgs.size() + pieces.size(),
                        pieces.size()};
                int index = id - CommandBuilder.STORAGE_INFO;
                if (index >= 0 && index < counts.length) {
                    reply(id, counts[index]);
                }
        }
    }

    private void batch(int kind, List<int[]> records) {
        if (!records.isEmpty()) {
            int[] values = {kind};
            for (int[] record : records) {
                values = join(values, record);
            }
            reply(CommandBuilder.COMMUNICATE, values);
        }
    }

    private static int[] join(int[] a, int[] b) {
        int[] joined = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, joined, a.length, b.length);
        return joined;
    }

    private void reply(int id, int... values) {
        byte[] frame = CommandBuilder.frame(id, values);
        for (int i = 0; i < frame.length; i += 20) {
            byte[] piece = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20));
            handler.post(() -> driver.sendBytes(piece));
        }
    }
}
