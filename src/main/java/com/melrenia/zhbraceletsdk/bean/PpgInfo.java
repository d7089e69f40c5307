package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * The samples of one PPG packet.
 */
public class PpgInfo {

    private List<Double> PpgData;

    public PpgInfo(List<Double> ppgData) {
        this.PpgData = ppgData;
    }

    public List<Double> getPpgData() {
        return PpgData;
    }
}
