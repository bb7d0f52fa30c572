/*
 * Stand-in for the JAnalytics event base: an event id with its key/value attributes.
 */
package cn.jiguang.analytics.android.api;

import java.util.HashMap;
import java.util.Map;

public abstract class Event {

    private String eventId;
    private Map<String, String> extMap = new HashMap<String, String>();

    protected Event(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getExtMap() {
        return extMap;
    }

    public Event addExtMap(Map<String, String> map) {
        extMap.putAll(map);
        return this;
    }
}
