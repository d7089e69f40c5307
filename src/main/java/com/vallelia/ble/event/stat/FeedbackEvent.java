/*
 * Builds the feedback record, with provider name and feedback type, through EventFactory, so it
 * gets the same unique id scheme.
 */
package com.vallelia.ble.event.stat;

import com.statlog.client.core.report.model.LogRecord;

/**
 * The user's feedback record.
 */
class FeedbackEvent {

    static LogRecord createFeedbackLog(String providerName, String feedbackType) {
        return EventFactory.create(EventConstants.LOG_TYPE, EventConstants.FEEDBACK,
                EventConstants.FEEDBACK_EXTRA, providerName, EventConstants.FEEDBACK_TYPE, feedbackType);
    }
}
