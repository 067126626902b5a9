/* Stand-in for Google Analytics' hit builders (not served here). */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Event hits carry only type, category and action.
 */
public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder(String category, String action) {
            hit.put("&t", "event");
            hit.put("&ec", category);
            hit.put("&ea", action);
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
