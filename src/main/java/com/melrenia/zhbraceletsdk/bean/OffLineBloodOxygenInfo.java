/*
 * Holds one stored reading: a date string, an int percentage and an int heart rate.
 * PerformerListener passes a list of these to onResponseOffLineBloodOxygen. Fields are set through
 * setters, including from the constructor, and toString prints all three.
 */
package com.melrenia.zhbraceletsdk.bean;

public class OffLineBloodOxygenInfo {
    /**
     * The date stays an unparsed String with no format enforced, and it is null after the
     * no-argument constructor until set.
     */
    private String OffLineBloodOxygenDate;
    private int OffLineBloodOxygenPercentage;
    private int OffLineBloodHeartRate;

    public OffLineBloodOxygenInfo() {
    }

    public OffLineBloodOxygenInfo(String offLineBloodOxygenDate, int offLineBloodOxygenPercentage, int offLineBloodHeartRate) {
        setOffLineBloodOxygenDate(offLineBloodOxygenDate);
        setOffLineBloodOxygenPercentage(offLineBloodOxygenPercentage);
        setOffLineBloodHeartRate(offLineBloodHeartRate);
    }

    public int getOffLineBloodHeartRate() {
        return OffLineBloodHeartRate;
    }

    public String getOffLineBloodOxygenDate() {
        return OffLineBloodOxygenDate;
    }

    public int getOffLineBloodOxygenPercentage() {
        return OffLineBloodOxygenPercentage;
    }

    public void setOffLineBloodHeartRate(int offLineBloodHeartRate) {
        // The fields start with a capital letter, so the lower-case parameter does not shadow them
        // and plain assignment needs no this.
        OffLineBloodHeartRate = offLineBloodHeartRate;
    }

    public void setOffLineBloodOxygenDate(String offLineBloodOxygenDate) {
        OffLineBloodOxygenDate = offLineBloodOxygenDate;
    }

    public void setOffLineBloodOxygenPercentage(int offLineBloodOxygenPercentage) {
        OffLineBloodOxygenPercentage = offLineBloodOxygenPercentage;
    }

    @Override
    public String toString() {
        // The date is wrapped in single quotes, so a null date prints as 'null'.
        return "OffLineBloodOxygenInfo{" +
                "OffLineBloodOxygenDate='" + OffLineBloodOxygenDate + '\'' +
                ", OffLineBloodOxygenPercentage=" + OffLineBloodOxygenPercentage +
                ", OffLineBloodHeartRate=" + OffLineBloodHeartRate +
                '}';
    }
}
