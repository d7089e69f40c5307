package com.melrenia.zhbraceletsdk.bean;

/**
 * One band alarm: its id (0..4, given by BraceletUtils.addAlarm), the time and the day bits.
 * The field names are the JSON the page sends to addAlarm and reads from getAlarmList.
 */
public class AlarmInfo {

    private int AlarmId;
    private int AlarmtHour;
    private int AlarmtMin;
    private int AlarmtData;

    public AlarmInfo(int alarmId, int alarmtHour, int alarmtMin, int alarmtData) {
        this.AlarmId = alarmId;
        this.AlarmtHour = alarmtHour;
        this.AlarmtMin = alarmtMin;
        this.AlarmtData = alarmtData;
    }

    public int getAlarmId() {
        return AlarmId;
    }

    public int getAlarmtHour() {
        return AlarmtHour;
    }

    public int getAlarmtMin() {
        return AlarmtMin;
    }

    public int getAlarmtData() {
        return AlarmtData;
    }

    public void setAlarmId(int alarmId) {
        this.AlarmId = alarmId;
    }
}
