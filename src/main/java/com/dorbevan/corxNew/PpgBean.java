package com.dorbevan.corxNew;

/**
 * Holds one sample value, using the same accessor names as EcgBean.
 */
public class PpgBean {
    private double EcgBeanData;

    public double getEcgBeanData() {
        return EcgBeanData;
    }

    public void setEcgBeanData(double ecgBeanData) {
        EcgBeanData = ecgBeanData;
    }

    public PpgBean(double data) {
        setEcgBeanData(data);
    }
}
