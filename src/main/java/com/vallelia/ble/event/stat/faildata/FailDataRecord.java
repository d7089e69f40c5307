package com.vallelia.ble.event.stat.faildata;

import com.statlog.client.core.report.model.LogRecord;

/**
 * A failed record sent again, under its first id.
 */
public class FailDataRecord extends LogRecord {

    public void setData(String data) {
        setContent(data);
    }
}
