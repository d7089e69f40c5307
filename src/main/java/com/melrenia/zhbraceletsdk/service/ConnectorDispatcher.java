/*
 * Calls onConnect or onDisconnect on each registered connector listener, in list order.
 */
package com.melrenia.zhbraceletsdk.service;

import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;

import java.util.ArrayList;

/**
 * Tells every connector listener that the band connected or disconnected.
 */
class ConnectorDispatcher {

    static void dispatchConnected(ArrayList<ConnectorListener> listeners) {
        // Iterates a copy, so a listener may add or remove listeners during its callback without a
        // ConcurrentModificationException.
        for (ConnectorListener listener : new ArrayList<>(listeners)) {
            listener.onConnect();
        }
    }

    static void dispatchDisconnected(ArrayList<ConnectorListener> listeners) {
        for (ConnectorListener listener : new ArrayList<>(listeners)) {
            listener.onDisconnect();
        }
    }
}
