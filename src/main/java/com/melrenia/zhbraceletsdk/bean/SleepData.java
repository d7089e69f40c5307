package com.melrenia.zhbraceletsdk.bean;

/**
 * One stretch of a night's sleep: its type ("1" deep, "2" light, "3" awake, "0" the end) and its
 * start time "H:mm". The field names are the JSON the page reads.
 */
public class SleepData {

    private String Sleep_type;
    private String StartTime;

    public SleepData(String sleep_type, String startTime) {
        this.Sleep_type = sleep_type;
        this.StartTime = startTime;
    }

    public String getSleep_type() {
        return Sleep_type;
    }

    public String getStartTime() {
        return StartTime;
    }
}
