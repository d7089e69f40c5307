package com.melrenia.zhbraceletsdk.linstener;

/**
 * Told when the band connects or disconnects.
 */
public interface ConnectorListener {
    void onConnect();

    void onDisconnect();

    void onConnectFailed();
}
