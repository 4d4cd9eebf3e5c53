/*
 * Stand-in for the Google Analytics v3 tracker: set() keeps screen parameters, send() merges them
 * into the hit and keeps every hit in memory (getHits()) instead of sending it anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final Map<String, String> params = new HashMap<String, String>();
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void set(String key, String value) {
        params.put(key, value);
    }

    /**
     * Hits are only stored for getHits(); the SDK's send() dispatches them to Google Analytics.
     */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(params);
        sent.putAll(hit);
        sent.put("&tid", trackingId);
        hits.add(sent);
    }

    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<Map<String, String>>(hits);
    }
}
