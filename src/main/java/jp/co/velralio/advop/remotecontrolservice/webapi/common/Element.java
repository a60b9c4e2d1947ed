package jp.co.velralio.advop.remotecontrolservice.webapi.common;

import java.util.List;
import java.util.Map;

/**
 * View over a JSON object decoded into a map; each getter returns null when its key is absent.
 */
public class Element {
    protected final Map<String, Object> values;

    public Element(Map<String, Object> values) {
        // Held as given, not copied, so each getter reads the current map.
        this.values = values;
    }

    protected String getStringValue(String key) {
        // Null when absent. A value of another type throws ClassCastException instead.
        return (String) values.get(key);
    }

    protected Boolean getBooleanValue(String key) {
        return (Boolean) values.get(key);
    }

    /**
     * The decoder gives every JSON number as a Double.
     */
    protected Integer getNumberValue(String key) {
        Number value = (Number) values.get(key);
        // Truncates toward zero, so 3.7 gives 3. An absent key gives null, not 0.
        return value == null ? null : value.intValue();
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> getObjectValue(String key) {
        // The returned map is the stored one, so changing it changes this element.
        return (Map<String, Object>) values.get(key);
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> getArrayValue(String key) {
        return (List<T>) values.get(key);
    }
}
