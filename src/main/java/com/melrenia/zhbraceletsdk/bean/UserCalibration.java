/*
 * Holds three reference values (heart rate, systolic and diastolic pressure) fixed at construction
 * and read back through getters with no range checks. The calibration parameters of parseEcg take
 * the same three in this order.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * The user's reference heart rate and blood pressure that calibrate the ECG results.
 */
public class UserCalibration {

    private int UserCalibrationHR;
    private int UserCalibrationSBP;
    private int UserCalibrationDBP;

    public UserCalibration(int userCalibrationHR, int userCalibrationSBP, int userCalibrationDBP) {
        this.UserCalibrationHR = userCalibrationHR;
        this.UserCalibrationSBP = userCalibrationSBP;
        this.UserCalibrationDBP = userCalibrationDBP;
    }

    public int getUserCalibrationHR() {
        return UserCalibrationHR;
    }

    public int getUserCalibrationSBP() {
        return UserCalibrationSBP;
    }

    public int getUserCalibrationDBP() {
        return UserCalibrationDBP;
    }
}
