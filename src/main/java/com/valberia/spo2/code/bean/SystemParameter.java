package com.valberia.spo2.code.bean;

/**
 * Values the driver's requests take.
 */
public class SystemParameter {

    /**
     * What requestStorageInfo asks the device to count.
     */
    public enum DataStorageInfo {
        POINTDATAINFO, DAYSTEPSINFO, DAYFIVEMINUTESSTEPSINFO, ECGDATAINFO, PULSEWAVEDATAINFO, WITHSTORAGEINFO,
        PIECESPO2DATAINFO
    }

    public enum DataType {
        CODEDATA, ORIGINALDATA, DIFFERENCEDATA, CONTINUEDATA, POINTDATA
    }

    public enum StepsSensitivity {
        LOW, MIDDLE, HIGH
    }

    /**
     * What the device does when its storage is full: write over the oldest records, or stop storing.
     */
    public enum StorageMode {
        CYCLE, ONCE
    }
}
