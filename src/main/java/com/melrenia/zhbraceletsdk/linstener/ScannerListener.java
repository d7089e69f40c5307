package com.melrenia.zhbraceletsdk.linstener;

import com.melrenia.zhbraceletsdk.bean.BleDeviceWrapper;

/**
 * Told of each device a ScanDevice scan sees.
 */
public interface ScannerListener {
    void onScan(BleDeviceWrapper device);
}
