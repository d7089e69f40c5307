/*
 * Keeps failed statistics records across restarts in a private preferences file named
 * "event_fail_data", with the id as key and the content as a string value. There is one shared
 * instance, and its methods are synchronized on it. Saving an id that already exists overwrites
 * its content, and deleting an unknown id does nothing.
 */
package com.vallelia.ble.event.stat.faildata;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallelia.ble.common.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Failed records kept across restarts, in the application's preferences: id to content.
 */
public class FailDataStore {
    private static FailDataStore instance;

    public static synchronized FailDataStore getInstance() {
        if (instance == null) {
            instance = new FailDataStore();
        }
        return instance;
    }

    /**
     * Looked up on every call; Android keeps one SharedPreferences object per file name, so this
     * does not reload the file each time.
     */
    private SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences("event_fail_data", Context.MODE_PRIVATE);
    }

    public synchronized List<FailDataEntry> getAll() {
        List<FailDataEntry> entries = new ArrayList<>();
        for (Map.Entry<String, ?> stored : preferences().getAll().entrySet()) {
            FailDataEntry entry = new FailDataEntry();
            entry.setId(stored.getKey());
            // String.valueOf turns any non-string value into text.
            entry.setData(String.valueOf(stored.getValue()));
            entries.add(entry);
        }
        return entries;
    }

    public synchronized void save(FailDataEntry entry) {
        // apply updates the in-memory map at once, so getAll sees the entry immediately, while the
        // disk write happens in the background.
        preferences().edit().putString(entry.getId(), entry.getData()).apply();
    }

    public synchronized void delete(String id) {
        preferences().edit().remove(id).apply();
    }
}
