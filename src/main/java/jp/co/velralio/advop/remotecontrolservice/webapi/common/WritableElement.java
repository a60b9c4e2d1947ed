/*
 * Adds put and remove to Element's map view, so a later getter sees what a setter wrote. The map
 * passed in must accept changes, since every setter and remover writes to it.
 */
package jp.co.velralio.advop.remotecontrolservice.webapi.common;

import java.util.List;
import java.util.Map;

/**
 * Element whose map is written by its setters; each remove method returns the value it took out.
 */
public class WritableElement extends Element {

    public WritableElement(Map<String, Object> values) {
        super(values);
    }

    protected void setStringValue(String key, String value) {
        values.put(key, value);
    }

    /**
     * Returns null both when the key was absent and when it held null; a non-string value is still
     * removed before its cast throws ClassCastException.
     */
    protected String removeStringValue(String key) {
        return (String) values.remove(key);
    }

    protected void setBooleanValue(String key, Boolean value) {
        values.put(key, value);
    }

    protected Boolean removeBooleanValue(String key) {
        return (Boolean) values.remove(key);
    }

    protected void setObjectValue(String key, Map<String, Object> value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> removeObjectValue(String key) {
        return (Map<String, Object>) values.remove(key);
    }

    protected void setArrayValue(String key, List<?> value) {
        values.put(key, value);
    }
}
