/*
 * Fans band results out to the registered performer listeners. Each static method takes the
 * service's listener list and calls one callback on every entry, in list order, passing its
 * argument unchanged. Event methods and data methods share this one shape, so a new event needs
 * only a new method with its own callback.
 */
package com.melrenia.zhbraceletsdk.service;

import com.melrenia.zhbraceletsdk.bean.AuthenticationEcgInfo;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.EcgInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.OffLineBloodOxygenInfo;
import com.melrenia.zhbraceletsdk.bean.OffLineEcgInfo;
import com.melrenia.zhbraceletsdk.bean.PoHeartInfo;
import com.melrenia.zhbraceletsdk.bean.PpgInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each band event to every performer listener, through the PerformerListener callback of
 * the same name. The band's SOS event (key 4) reaches onResponseSOS, the end of a history sync
 * (key 21) onResponseComplete, and the measured heart rate and SpO2 (key 22)
 * onResponseMeasureHeart and onResponseMeasureBloodOxygen.
 */
class ListenerDispatcher {

    /**
     * The method name and the callback differ here: this one reaches onResponseSOS.
     */
    static void dispatchRingStop(ArrayList<SimplePerformerListener> listeners) {
        // Loops over a snapshot of the list, so a listener may register or unregister during the
        // callback, and the change takes effect from the next dispatch. A listener that throws
        // ends the loop, and the listeners after it are not called; this holds for every method
        // here.
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseSOS();
        }
    }

    static void dispatchTakePhoto(ArrayList<SimplePerformerListener> listeners) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponsePhoto();
        }
    }

    static void dispatchFindPhone(ArrayList<SimplePerformerListener> listeners) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseFindPhone();
        }
    }

    /**
     * Every listener receives the same DeviceInfo reference, and nothing here copies it. If the
     * object is mutable, a change made by one listener is seen by the listeners after it. The same
     * holds for every payload passed below.
     */
    static void dispatchDeviceInfo(ArrayList<SimplePerformerListener> listeners, DeviceInfo deviceInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseDeviceInfo(deviceInfo);
        }
    }

    /**
     * Reaches onResponseComplete, whose name does not match this method's; when tracing an event,
     * search by callback, not by method name.
     */
    static void dispatchUpgrade(ArrayList<SimplePerformerListener> listeners) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseComplete();
        }
    }

    /**
     * The int is passed through as given, with no range check here, so listeners receive whatever
     * value the caller parsed.
     */
    static void dispatchHeartAdjust(ArrayList<SimplePerformerListener> listeners, int heart) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseMeasureHeart(heart);
        }
    }

    /**
     * Like dispatchHeartAdjust, this passes the raw int through, here to
     * onResponseMeasureBloodOxygen.
     */
    static void dispatchBloodAdjust(ArrayList<SimplePerformerListener> listeners, int bloodOxygen) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseMeasureBloodOxygen(bloodOxygen);
        }
    }

    static void dispatchMotion(ArrayList<SimplePerformerListener> listeners, MotionInfo motionInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseMotionInfo(motionInfo);
        }
    }

    static void dispatchSleep(ArrayList<SimplePerformerListener> listeners, SleepInfo sleepInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseSleepInfo(sleepInfo);
        }
    }

    static void dispatchPoHeart(ArrayList<SimplePerformerListener> listeners, PoHeartInfo poHeartInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponsePoHeartInfo(poHeartInfo);
        }
    }

    static void dispatchWoHeart(ArrayList<SimplePerformerListener> listeners, WoHeartInfo woHeartInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseWoHeartInfo(woHeartInfo);
        }
    }

    static void dispatchHeart(ArrayList<SimplePerformerListener> listeners, HeartInfo heartInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseHeartInfo(heartInfo);
        }
    }

    /**
     * Hands the caller's list itself, not a copy, to each listener in turn.
     */
    static void dispatchBloodOxygen(ArrayList<SimplePerformerListener> listeners, List<OffLineBloodOxygenInfo> bloodOxygenInfos) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseOffLineBloodOxygen(bloodOxygenInfos);
        }
    }

    /**
     * Feeds onResponseEcgInfo. dispatchEcgData below takes the same EcgInfo type but reaches
     * onResponseOriginalEcgInfo, so the two must not be swapped.
     */
    static void dispatchEcg(ArrayList<SimplePerformerListener> listeners, EcgInfo ecgInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseEcgInfo(ecgInfo);
        }
    }

    static void dispatchEcgData(ArrayList<SimplePerformerListener> listeners, EcgInfo ecgInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseOriginalEcgInfo(ecgInfo);
        }
    }

    static void dispatchAuthenticationEcg(ArrayList<SimplePerformerListener> listeners, AuthenticationEcgInfo authenticationEcgInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseAuthenticationEcgInfo(authenticationEcgInfo);
        }
    }

    static void dispatchPpg(ArrayList<SimplePerformerListener> listeners, PpgInfo ppgInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponsePpgInfo(ppgInfo);
        }
    }

    /**
     * These start and stop events carry no payload, so listeners learn only that the event
     * happened, not what data it covers.
     */
    static void dispatchOffLineEcgStart(ArrayList<SimplePerformerListener> listeners) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseOffLineStart();
        }
    }

    static void dispatchOffLineEcgStop(ArrayList<SimplePerformerListener> listeners) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseOffLineEnd();
        }
    }

    static void dispatchOffLineEcg(ArrayList<SimplePerformerListener> listeners, OffLineEcgInfo offLineEcgInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseOffLineInfo(offLineEcgInfo);
        }
    }

    /**
     * Mirrors dispatchEcgData for offline records: it takes the same OffLineEcgInfo type as
     * dispatchOffLineEcg but routes it to onResponseOffLineOriginalInfo instead of
     * onResponseOffLineInfo.
     */
    static void dispatchOffLineEcgData(ArrayList<SimplePerformerListener> listeners, OffLineEcgInfo offLineEcgInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseOffLineOriginalInfo(offLineEcgInfo);
        }
    }
}
