/*
 * Holds a one-off meeting reminder as six ints fixed at construction.
 * BraceletCommands.meetingCommand takes them in this order for key 41 and sends the year modulo
 * 100, so a four-digit year and its last two digits reach the band alike.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * The meeting reminder: its date and time, enable (1 on).
 */
public class MeetingInfo {

    /**
     * Stored as given; only the command builder reduces it to two digits.
     */
    private int MeetingYear;
    private int MeetingMonth;
    private int MeetingDay;
    private int MeetingHour;
    private int MeetingMin;
    private int MeetingEnable;

    public MeetingInfo(int meetingYear, int meetingMonth, int meetingDay, int meetingHour, int meetingMin, int meetingEnable) {
        this.MeetingYear = meetingYear;
        this.MeetingMonth = meetingMonth;
        this.MeetingDay = meetingDay;
        this.MeetingHour = meetingHour;
        this.MeetingMin = meetingMin;
        this.MeetingEnable = meetingEnable;
    }

    public int getMeetingYear() {
        return MeetingYear;
    }

    public int getMeetingMonth() {
        return MeetingMonth;
    }

    public int getMeetingDay() {
        return MeetingDay;
    }

    public int getMeetingHour() {
        return MeetingHour;
    }

    public int getMeetingMin() {
        return MeetingMin;
    }

    public int getMeetingEnable() {
        return MeetingEnable;
    }
}
