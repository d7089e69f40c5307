package com.valberia.spo2.code.callback;

import com.valberia.spo2.code.bean.DayStepsData;
import com.valberia.spo2.code.bean.EcgData;
import com.valberia.spo2.code.bean.FiveMinStepsData;
import com.valberia.spo2.code.bean.PieceData;
import com.valberia.spo2.code.bean.SpO2PointData;

import java.util.ArrayList;

/**
 * Stored records of startCommunicate as they arrive, then onDataResultEnd, or onDataResultEmpty
 * when the device held none.
 */
public interface CommunicateCallback extends CommunicateFailCallback {
    void onPointSpO2DataResult(ArrayList<SpO2PointData> list);

    void onDayStepsDataResult(ArrayList<DayStepsData> list);

    void onFiveMinStepsDataResult(ArrayList<FiveMinStepsData> list);

    void onEachEcgDataResult(EcgData data);

    void onEachPieceDataResult(PieceData data);

    void onDataResultEnd();

    void onDataResultEmpty();
}
