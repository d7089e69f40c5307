/*
 * Stand-in for the record model of the log-report client (com.statlog.client), which no registry
 * serves: one record sent to the log-report server, an id and its content.
 */
package com.statlog.client.core.report.model;

public class LogRecord {
    private long id;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
