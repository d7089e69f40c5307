package com.melrenia.zhbraceletsdk.linstener;

import com.melrenia.zhbraceletsdk.bean.AuthenticationEcgInfo;
import com.melrenia.zhbraceletsdk.bean.AuthenticationEcgInfoF;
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

import java.util.List;

/**
 * Implements every PerformerListener method with an empty body, so a subclass can override only
 * the callbacks it needs. Any event without an override is silently dropped. No state is kept.
 */
public class SimplePerformerListener implements PerformerListener {
    @Override
    public void onResponseMotionInfo(MotionInfo motionInfo) {

    }

    @Override
    public void onResponseHeartInfo(HeartInfo heartInfo) {

    }

    @Override
    public void onResponsePoHeartInfo(PoHeartInfo poHeartInfo) {

    }

    @Override
    public void onResponseWoHeartInfo(WoHeartInfo woHeartInfo) {
    }

    @Override
    public void onResponseSleepInfo(SleepInfo sleepInfo) {

    }

    @Override
    public void onResponseDeviceInfo(DeviceInfo deviceInfo) {

    }

    @Override
    public void onResponseMeasureHeart(int heart) {

    }

    @Override
    public void onResponseMeasureBloodOxygen(int bloodOxygen) {

    }

    @Override
    public void onResponsePpgInfo(PpgInfo ppgInfo) {

    }

    @Override
    public void onResponseOffLineInfo(OffLineEcgInfo offLineEcgInfo) {

    }

    /**
     * The list is neither read nor held here, so a subclass that needs the readings must override
     * this.
     */
    @Override
    public void onResponseOffLineBloodOxygen(List<OffLineBloodOxygenInfo> offLineBloodOxygenInfos) {

    }

    @Override
    public void onResponseEcgInfo(EcgInfo ecgInfo) {

    }

    /**
     * This and onResponseAuthenticationEcgInfoF are separate no-ops, so a subclass wanting both
     * quality results must override each one.
     */
    @Override
    public void onResponseAuthenticationEcgInfo(AuthenticationEcgInfo authenticationEcgInfo) {

    }

    @Override
    public void onResponseAuthenticationEcgInfoF(AuthenticationEcgInfoF authenticationEcgInfo) {

    }

    @Override
    public void onResponseSOS() {

    }

    @Override
    public void onResponseFindPhone() {

    }

    @Override
    public void onResponseOriginalEcgInfo(EcgInfo ecgInfo) {

    }

    /**
     * Overriding only this and not onResponseOffLineEnd leaves the end of the historical ECG run
     * unobserved.
     */
    @Override
    public void onResponseOffLineStart() {

    }

    @Override
    public void onResponseOffLineEnd() {

    }

    /**
     * Empty as well, so a subclass must override it to react when data return finishes.
     */
    @Override
    public void onResponseComplete() {

    }

    @Override
    public void onResponseOffLineOriginalInfo(OffLineEcgInfo offLineEcgInfo) {

    }

    /**
     * This class is not abstract, so any method added to PerformerListener must also get an empty
     * body here or the class stops compiling.
     */
    @Override
    public void onResponsePhoto() {

    }
}
