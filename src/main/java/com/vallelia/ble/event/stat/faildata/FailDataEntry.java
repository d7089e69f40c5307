package com.vallelia.ble.event.stat.faildata;

/**
 * A statistics record whose upload failed: its id and content.
 */
public class FailDataEntry {
    private String id;
    private String data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
