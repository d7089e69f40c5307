/*
 * SpO2Driver calls connect, send and stop on this; debugEnabled is a single static flag shared by
 * all transports.
 */
package com.valberia.spo2.code.device;

import com.valberia.spo2.code.callback.ConnectCallback;

public abstract class Transport {
    public static boolean debugEnabled;

    public abstract void stop();

    public abstract void connect(ConnectCallback callback);

    public abstract void send(byte[] data);

}
