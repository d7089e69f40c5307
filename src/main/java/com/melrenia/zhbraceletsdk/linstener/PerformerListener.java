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
 * Callback contract through which device results reach the app. It carries three kinds of call:
 * data beans, single int measurement results, and payload-free event notifications. The offline
 * start and end callbacks bracket historical ECG raw data, and onResponseComplete marks finished
 * data return. Implementers must supply every method, or they can extend SimplePerformerListener
 * and override only the ones they need.
 */
public interface PerformerListener {
    /**
     * 返回运动数据
     *
     * @param motionInfo
     */
    void onResponseMotionInfo(MotionInfo motionInfo);

    /**
     * 返回心率数据
     *
     * @param heartInfo
     */
    void onResponseHeartInfo(HeartInfo heartInfo);

    /**
     * 返回血压数据
     *
     * @param poHeartInfo
     */
    void onResponsePoHeartInfo(PoHeartInfo poHeartInfo);

    /**
     * 返回血氧数据
     *
     * @param woHeartInfo
     */
    void onResponseWoHeartInfo(WoHeartInfo woHeartInfo);

    /**
     * 返回睡眠数据
     *
     * @param sleepInfo
     */
    void onResponseSleepInfo(SleepInfo sleepInfo);

    /**
     * 返回设备基本信息
     *
     * @param deviceInfo
     */
    void onResponseDeviceInfo(DeviceInfo deviceInfo);

    /**
     * 测量心率结果
     *
     * @param heart
     */
    void onResponseMeasureHeart(int heart);

    /**
     * 测量血氧结果
     *
     * @param bloodOxygen
     */
    void onResponseMeasureBloodOxygen(int bloodOxygen);

    /**
     * PPG数据
     *
     * @param ppgInfo
     */
    void onResponsePpgInfo(PpgInfo ppgInfo);

    /**
     * 历史心电数据
     *
     * @param offLineEcgInfo
     */
    void onResponseOffLineInfo(OffLineEcgInfo offLineEcgInfo);

    /**
     * 历史血氧数据
     *
     * @param offLineBloodOxygenInfos
     */
    void onResponseOffLineBloodOxygen(List<OffLineBloodOxygenInfo> offLineBloodOxygenInfos);

    /**
     * 完成/结束实时测量心电数据
     */
    void onResponseEcgInfo(EcgInfo ecgInfo);

    /**
     * 心电信号质量评估
     */
    void onResponseAuthenticationEcgInfo(AuthenticationEcgInfo authenticationEcgInfo);

    /**
     * Takes an AuthenticationEcgInfoF, the quality result without a lattice number. It is separate
     * from onResponseAuthenticationEcgInfo, so a listener wanting both must handle each.
     */
    void onResponseAuthenticationEcgInfoF(AuthenticationEcgInfoF authenticationEcgInfo);

    /**
     * Carries no payload, so the call itself is the whole message.
     */
    void onResponseSOS();

    /**
     * Like onResponseSOS, a notification with no payload.
     */
    void onResponseFindPhone();

    /**
     * 实时心电数据
     */
    void onResponseOriginalEcgInfo(EcgInfo ecgInfo);

    /**
     * 历史ecg原始数据-开始
     */
    void onResponseOffLineStart();

    /**
     * 历史ecg原始数据-结束
     */
    void onResponseOffLineEnd();

    /**
     * 完成数据返回
     */
    void onResponseComplete();

    /**
     * 历史心电数据
     *
     * @param offLineEcgInfo
     */
    void onResponseOffLineOriginalInfo(OffLineEcgInfo offLineEcgInfo);

    /**
     * 拍照
     */
    void onResponsePhoto();
}
