/*
 * Holds the medicine reminder as six ints set once in the constructor, with no range checks. Their
 * order matches the key 45 payload of BraceletCommands.medicalCommand: start hour and minute, end
 * hour and minute, period, enable. The sit (39) and drink (40) reminders use the same layout.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * The medicine reminder: start and end time, period in minutes, enable (1 on).
 */
public class MedicalInfo {

    private int MedicalStartHour;
    private int MedicalStartMin;
    private int MedicalEndHour;
    private int MedicalEndMin;
    /**
     * Minutes between reminders; medicalCommand casts it to one byte.
     */
    private int MedicalPeriod;
    private int MedicalEnable;

    public MedicalInfo(int medicalStartHour, int medicalStartMin, int medicalEndHour, int medicalEndMin, int medicalPeriod, int medicalEnable) {
        this.MedicalStartHour = medicalStartHour;
        this.MedicalStartMin = medicalStartMin;
        this.MedicalEndHour = medicalEndHour;
        this.MedicalEndMin = medicalEndMin;
        this.MedicalPeriod = medicalPeriod;
        this.MedicalEnable = medicalEnable;
    }

    public int getMedicalStartHour() {
        return MedicalStartHour;
    }

    public int getMedicalStartMin() {
        return MedicalStartMin;
    }

    public int getMedicalEndHour() {
        return MedicalEndHour;
    }

    public int getMedicalEndMin() {
        return MedicalEndMin;
    }

    public int getMedicalPeriod() {
        return MedicalPeriod;
    }

    public int getMedicalEnable() {
        return MedicalEnable;
    }
}
