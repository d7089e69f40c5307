/*
 * Stand-in for the client of the log-report server (com.statlog.client), which no registry serves.
 * There is no server: it keeps the records it is sent, in order, and can be set to fail, when it
 * keeps nothing and answers false as a failed upload does.
 */
package com.statlog.client.core.report;

import com.statlog.client.core.report.model.LogRecord;

import java.util.ArrayList;
import java.util.List;

public class LogReportClient {
    private static LogReportClient instance;

    private final List<LogRecord> uploaded = new ArrayList<>();
    private boolean failing;

    public static synchronized LogReportClient getInstance() {
        if (instance == null) {
            instance = new LogReportClient();
        }
        return instance;
    }

    /** Returns whether the record reached the server. */
    public synchronized boolean upload(LogRecord record) {
        if (failing) {
            return false;
        }
        uploaded.add(record);
        return true;
    }

    public synchronized void setFailing(boolean failing) {
        this.failing = failing;
    }

    public synchronized List<LogRecord> getUploaded() {
        return uploaded;
    }
}
