/*
 * Wraps one double, set at construction and read or replaced through its getter and setter.
 */
package com.dorbevan.corxNew;

/**
 * Holds one PPG sample value.
 */
public class PpgBean {
    private double PpgBeanData;

    public double getPpgBeanData() {
        return PpgBeanData;
    }

    public void setPpgBeanData(double ppgBeanData) {
        PpgBeanData = ppgBeanData;
    }

    public PpgBean(double data) {
        setPpgBeanData(data);
    }
}
