/*
 * Counts how many times each string key is seen, using a HashMap, and serializes the tallies to
 * JSON with Gson; reset empties all counts.
 */
package com.vallelia.ble.event.stat;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class EventCounter {

    private Map<String,Integer> counts=new HashMap<>();

    public EventCounter() {
    }


    public String getCountsJson(){
        if (counts.size()==0){
            // An empty map returns the four-letter text "null" rather than "{}".
            return "null";
        }
        return new Gson().toJson(counts);
    }

    public void increment(String key){
        if (counts.containsKey(key)) {
            // An existing key is raised by one, e.g. a count of 2 becomes 3; a new key starts at
            // 1.
            int count = counts.get(key);
            counts.put(key,++count);
        }else{
            counts.put(key,1);
        }
    }

    public void reset(){
        counts.clear();
    }

}
