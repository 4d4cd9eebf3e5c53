/*
 * Stand-in for the Google Analytics v3 MapBuilder: builds the parameter map of an app view or an
 * event hit, with the measurement protocol's keys.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> map = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        return new MapBuilder().put("&t", "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder().put("&t", "event").put("&ec", category).put("&ea", action).put("&el", label);
        return builder.put("&ev", value == null ? null : value.toString());
    }

    /**
     * Keys come only from the two factories here; the SDK's MapBuilder also has a public set() for
     * other parameters.
     */
    private MapBuilder put(String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
