/*
 * Builds statistics LogRecords whose content is a JSON object written by Gson. Each object starts
 * with the "event" key, followed by the caller's key and value pairs in argument order. Ids come
 * from a synchronized counter that follows the wall clock but rises by at least one on every call.
 * As a result, ids are unique within the process and never 0. The create helpers only choose which
 * EventConstants keys and values go into create.
 */
package com.vallelia.ble.event.stat;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.statlog.client.core.report.model.LogRecord;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Builds the statistics records: the content is a JSON object of EventConstants keys, the id is
 * unique and never 0 (FailDataManager keeps failed records by id).
 */
class EventFactory {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * The last id handed out, guarded by the class lock that the synchronized create holds.
     */
    private static long lastId;

    /** keyValues: key, value, key, value... */
    static synchronized LogRecord create(Object... keyValues) {
        // LinkedHashMap keeps insertion order, so "event" comes first; a repeated key keeps its
        // first position but takes the later value.
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("event", EventConstants.LOG_EVENT_NAME);
        // A trailing key with no value is dropped: create("a", 1, "b") gives only event and a.
        // Every key must be a String, or the cast throws ClassCastException.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            content.put((String) keyValues[i], keyValues[i + 1]);
        }
        LogRecord record = new LogRecord();
        // Two calls in the same millisecond t get t and t+1, and if the clock steps back, the id
        // is still lastId + 1.
        lastId = Math.max(System.currentTimeMillis(), lastId + 1);
        record.setId(lastId);
        record.setContent(GSON.toJson(content));
        return record;
    }

    static LogRecord createStartEvent() {
        return create(EventConstants.LOG_TYPE, EventConstants.INIT);
    }

    static LogRecord createDurationEvent(long duration) {
        return create(EventConstants.DURATION, duration);
    }

    static LogRecord createDurationExtraEvent(long duration, String eventCause) {
        return create(EventConstants.DURATION, duration, EventConstants.EXTRA, eventCause);
    }

    static LogRecord createFullEvent(long duration, String eventName, String eventStatus, String eventCause) {
        return create(EventConstants.DURATION, duration, EventConstants.PROTOCOL_CAUSE, eventName,
                EventConstants.PROTOCOL_STATUS, eventStatus, EventConstants.EXTRA, eventCause);
    }

    static LogRecord createLogTypeEvent(String logType) {
        return create(EventConstants.LOG_TYPE, logType);
    }

    static LogRecord createPairEvent(String action, String result) {
        return create(EventConstants.LOG_TYPE, action, EventConstants.COMPLETE_STATE, result);
    }

    static LogRecord createSwitchEvent(boolean status) {
        // The boolean becomes the SUCCESS or FAILED constant, not true or false.
        return create(EventConstants.COMPLETE_STATE, status ? EventConstants.SUCCESS : EventConstants.FAILED);
    }

    static LogRecord createSyncEvent() {
        return create(EventConstants.LOG_TYPE, EventConstants.SYNC_HEALTH);
    }

    static LogRecord createSyncConfigEvent(String type) {
        return create(EventConstants.LOG_TYPE, type);
    }

    static LogRecord createConnectCauseEvent(String cause) {
        return create(EventConstants.LOG_TYPE, EventConstants.CONNECT_FAILED_CAUSE, EventConstants.EXTRA, cause);
    }

    static LogRecord createDeviceStatusEvent(String status) {
        return create(EventConstants.PROTOCOL_STATUS, status);
    }

    static LogRecord createPhoneInfoEvent() {
        // Model, OS release, manufacturer and time zone ID are read when the record is built.
        return create(EventConstants.PHONE_TYPE, Build.MODEL, EventConstants.PHONE_VERSION, Build.VERSION.RELEASE,
                EventConstants.PHONE_NAME, Build.MANUFACTURER, EventConstants.PHONE_TIME_ZONE,
                TimeZone.getDefault().getID());
    }

    static LogRecord createDeviceIdEvent(String id) {
        return create(EventConstants.DEVICE_ID, id);
    }

    static LogRecord createNamedEvent(String eventName) {
        return create(EventConstants.LOG_TYPE, eventName);
    }

    static LogRecord createDfuEvent(String status) {
        return create(EventConstants.LOG_TYPE, EventConstants.DFU, EventConstants.COMPLETE_STATE, status);
    }

    static LogRecord createDfuPercentEvent(String percent) {
        return create(EventConstants.DFU_COMPLETE_PERCENT, percent);
    }

    static LogRecord createDfuErrorEvent(String error) {
        return create(EventConstants.DFU_ERROR_OCCURRED, error);
    }

    static LogRecord createFeedbackTypeEvent(String feedbackType) {
        return create(EventConstants.FEEDBACK_TYPE, feedbackType);
    }
}
