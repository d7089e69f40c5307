package com.vallelia.ble.event.stat;

import com.statlog.client.core.report.LogReportClient;
import com.statlog.client.core.report.model.LogRecord;

/**
 * Uploads statistics records to the log-report server. A record whose upload fails is kept by
 * FailDataManager and sent again when the sender starts.
 */
class EventSender {

    static void init() {
        FailDataManager.resendFailData();
    }

    static void send(LogRecord record) {
        sendWithCallback(record, null);
    }

    static void sendWithCallback(LogRecord record, IEventStatCallBack callBack) {
        if (LogReportClient.getInstance().upload(record)) {
            FailDataManager.removeUploaded(record);
            if (callBack != null) {
                callBack.onSuccess();
            }
        } else {
            FailDataManager.saveFailData(record);
            if (callBack != null) {
                callBack.onFailed();
            }
        }
    }
}
