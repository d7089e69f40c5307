package com.dorbevan.bluetoothlibrary.Impl;

import com.dorbevan.bluetoothlibrary.BluetoothLeClass;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Decodes the frames a WT1 thermometer notifies into OnWt1DataListener events.
 *
 * Frame layout: byte 0 kind, byte 1 payload length n, then n payload bytes. Numbers are big-endian;
 * a temperature is a signed 16-bit value in hundredths of a degree Celsius.
 *   0x01 temperature    temperature, state (1 byte; 4 = high)      -> setTemp, ontempState
 *   0x02 battery        percent (1 byte)                           -> onBTBattery
 *   0x03 version        ASCII text                                 -> onVersion
 *   0x04 time           yy MM dd HH mm ss (1 byte each)            -> onTime("20yy-MM-dd HH:mm:ss")
 *   0x05 record count   count (16 bits)                            -> ontotal
 *   0x06 stored record  temperature, record id (ASCII)             -> onsycnResult
 *   0x07 sync progress  total (16 bits), index (16 bits), time     -> onSycnState
 *                       (yy MM dd HH mm ss)
 * A frame shorter than its length byte says, a payload too short for its kind, or an unknown kind
 * is ignored. Frames need no answer from the phone.
 */
public class ResolveWt1 {
    private static final int TEMPERATURE = 0x01;
    private static final int BATTERY = 0x02;
    private static final int VERSION = 0x03;
    private static final int TIME = 0x04;
    private static final int RECORD_COUNT = 0x05;
    private static final int RECORD = 0x06;
    private static final int SYNC_STATE = 0x07;

    public interface OnWt1DataListener {
        void setTemp(Double temp);

        void ontempState(int tempState);

        void onBTBattery(String bTBattery);

        void onVersion(String version);

        void onTime(String time);

        void ontotal(int total);

        void onsycnResult(float blueTem, String tempID);

        void onSycnState(int totalNumber, int timeindex, String backTime);
    }

    private OnWt1DataListener mListener;

    public void setOnWt1DataListener(OnWt1DataListener listener) {
        mListener = listener;
    }

    /** Decodes one frame. ble and extra are not used by this layout (the plugin passes null as extra). */
    public void calculateData_WT1(byte[] data, BluetoothLeClass ble, Object extra) {
        if (data == null || data.length < 2 || data.length < 2 + (data[1] & 0xFF)) {
            return;
        }
        int n = data[1] & 0xFF;
        switch (data[0]) {
            case TEMPERATURE:
                if (n >= 3) {
                    mListener.setTemp(temperature(data, 2));
                    mListener.ontempState(data[4] & 0xFF);
                }
                break;
            case BATTERY:
                if (n >= 1) {
                    mListener.onBTBattery(String.valueOf(data[2] & 0xFF));
                }
                break;
            case VERSION:
                mListener.onVersion(new String(data, 2, n, StandardCharsets.US_ASCII));
                break;
            case TIME:
                if (n >= 6) {
                    mListener.onTime(time(data, 2));
                }
                break;
            case RECORD_COUNT:
                if (n >= 2) {
                    mListener.ontotal(unsigned16(data, 2));
                }
                break;
            case RECORD:
                if (n >= 2) {
                    mListener.onsycnResult((float) temperature(data, 2),
                            new String(data, 4, n - 2, StandardCharsets.US_ASCII));
                }
                break;
            case SYNC_STATE:
                if (n >= 10) {
                    mListener.onSycnState(unsigned16(data, 2), unsigned16(data, 4), time(data, 6));
                }
                break;
            default:
                break;
        }
    }

    private static double temperature(byte[] data, int at) {
        return (short) unsigned16(data, at) / 100.0;
    }

    private static int unsigned16(byte[] data, int at) {
        return (data[at] & 0xFF) << 8 | (data[at + 1] & 0xFF);
    }

    private static String time(byte[] data, int at) {
        return String.format(Locale.US, "20%02d-%02d-%02d %02d:%02d:%02d", data[at], data[at + 1], data[at + 2],
                data[at + 3], data[at + 4], data[at + 5]);
    }
}
