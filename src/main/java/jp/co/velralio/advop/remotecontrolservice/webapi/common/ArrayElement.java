package jp.co.velralio.advop.remotecontrolservice.webapi.common;

import java.util.List;
import java.util.Map;

/**
 * View over a JSON array of objects; each entry is wrapped by createElement when it is read.
 */
public abstract class ArrayElement<T> {
    protected final List<Map<String, Object>> list;

    protected ArrayElement(List<Map<String, Object>> list) {
        // Held as given, not copied, so later changes to the list show here.
        this.list = list;
    }

    protected abstract T createElement(Map<String, Object> values);

    public int size() {
        return list.size();
    }

    public T get(int index) {
        // Wraps the entry anew on every call. An index out of range throws
        // IndexOutOfBoundsException.
        return createElement(list.get(index));
    }
}
