/*
 * Keeps records that failed to upload in FailDataStore, resends them, and deletes them once an
 * upload is confirmed. resendFailData refills the in-memory cache from the store and sends each
 * entry. removeUploaded then removes matching entries from both the cache and the store. Ids are
 * stored as decimal strings of the record's long id, and id 0 is ignored.
 */
package com.vallelia.ble.event.stat;

import android.text.TextUtils;

import com.vallelia.ble.event.stat.faildata.FailDataEntry;
import com.vallelia.ble.event.stat.faildata.FailDataRecord;
import com.vallelia.ble.event.stat.faildata.FailDataStore;
import com.statlog.client.core.report.model.LogRecord;

import java.util.ArrayList;
import java.util.List;

class FailDataManager {

    static List<FailDataEntry> failDataCache = new ArrayList<>();

    static void resendFailData() {
        // The cache is cleared first, so it holds only entries resent in this round.
        failDataCache.clear();
        List<FailDataEntry> failDataEntries = FailDataStore.getInstance().getAll();
        for (FailDataEntry item : failDataEntries) {
            if (item != null && !TextUtils.isEmpty(item.getId())) {
                failDataCache.add(item);
                FailDataRecord failDataRecord = new FailDataRecord();
                failDataRecord.setData(item.getData());
                // saveFailData stores the id as a decimal string, so parseLong turns it back into
                // the long id.
                failDataRecord.setId(Long.parseLong(item.getId()));
                EventSender.send(failDataRecord);
            }
        }
    }

    static void removeUploaded(LogRecord eventRecord) {
        if (eventRecord != null && eventRecord.getId() != 0) {
            // Looping over a copy lets entries be removed from failDataCache without a
            // ConcurrentModificationException.
            List<FailDataEntry> copyFailDataCache = new ArrayList<>();
            copyFailDataCache.addAll(failDataCache);
            for (FailDataEntry failDataEntry : copyFailDataCache) {
                if (failDataEntry != null && !TextUtils.isEmpty(failDataEntry.getId())) {
                    // Ids are matched as text, e.g. record id 42 matches entry id "42". Only
                    // entries in the cache, meaning those resent since the last resendFailData,
                    // can be deleted here.
                    if (failDataEntry.getId().equals(eventRecord.getId() + "")) {
                        failDataCache.remove(failDataEntry);
                        FailDataStore.getInstance().delete(failDataEntry.getId());
                    }
                }
            }
        }
    }

    static void saveFailData(LogRecord eventRecord) {
        if (eventRecord != null && eventRecord.getId() != 0) {
            FailDataEntry failDataEntry = new FailDataEntry();
            failDataEntry.setId(eventRecord.getId() + "");
            failDataEntry.setData(eventRecord.getContent());
            FailDataStore.getInstance().save(failDataEntry);
        }
    }
}
